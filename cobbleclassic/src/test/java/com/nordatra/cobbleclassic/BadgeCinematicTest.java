/*
 * Job 14: a cobbleversebadges badge or trophy seen in the inventory plays the celebration over
 * the HUD once and is saved to config/cobbleclassic_badges.txt; scan timing, queueing, screens,
 * ids read back from the file, and the inventory-slot path (InventoryMixin).
 */
package com.nordatra.cobbleclassic;

import static org.junit.jupiter.api.Assertions.*;

import com.nordatra.cobbleclassic.client.gui.BadgeObtainCinematic;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collection;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/**
 * Drives the badge celebration through ticks, slot changes and frames, and checks what
 * BadgeObtainCinematic does by way of isPlaying, Cine's count of badge_get plays, what the HUD
 * draws and the ids written to cobbleclassic_badges.txt. Each test begins with Fixture.fresh(),
 * and idle() resets isPlaying and empties the private QUEUE afterwards, so a celebration still
 * running cannot spill into the next test. Every item id carries the RUN prefix, so an id saved to
 * the file by an earlier run is never taken as already seen. finish() and drawn() rewind the
 * private startTime to jump to the end or the middle of the celebration instead of waiting in real
 * time.
 */
class BadgeCinematicTest {
    /** Ids unique to this run, since the config file outlives it. */
    static final String RUN = Long.toString(System.nanoTime(), 36);

    static class_1799 item(String path) {
        return item(path, 1);
    }

    static class_1799 item(String path, int count) {
        // For example, item("boulder_badge") names cobbleversebadges:<RUN>boulder_badge, which is
        // the exact line the first test looks for in the file.
        class_2960 id = class_2960.method_60655("cobbleversebadges", RUN + path);
        class_1792 it = class_7923.field_41178.method_10223(id);
        // When the lookup returns class_1802.field_8162, the id is treated as not yet registered
        // and is registered once. Later calls with the same path reuse that item, which is why two
        // item("rain_badge") stacks share one item.
        if (it == class_1802.field_8162) it = class_7923.field_41178.register(id, new class_1792());
        return new class_1799(it, count);
    }

    static void finish() {
        // Rewinding startTime by 6000 ms puts the celebration past its end, and the single frame
        // lets the cinematic see that and stop.
        Fixture.rewind(BadgeObtainCinematic.class, "startTime", 6000);
        Game.frame(0);
    }

    static Field field(String name) throws Exception {
        // setAccessible is needed because QUEUE, configLoaded and startTime are read or written
        // from outside BadgeObtainCinematic.
        Field f = BadgeObtainCinematic.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @AfterEach
    void idle() throws Exception {
        BadgeObtainCinematic.isPlaying = false;
        ((Collection<?>) field("QUEUE").get(null)).clear();
    }

    /** What the HUD draws 2 s into the celebration. */
    static class_332 drawn() {
        // At 2000 ms the badge item, the caption and the insignia texture are all on screen, and
        // the returned draw context records what was drawn.
        Fixture.rewind(BadgeObtainCinematic.class, "startTime", 2000);
        return Game.frame(0);
    }

    @Test
    void badgeInInventoryPlaysOnceOverTheHudAndIsSaved() throws Exception {
        Fixture.fresh();
        class_1799 badge = item("boulder_badge");
        Game.setSlot(0, badge);
        // The fresh player is younger than 60 ticks, so the slot path stays silent and the 80-tick
        // scan is what finds the badge.
        Game.ticks(80);
        assertTrue(BadgeObtainCinematic.isPlaying);
        assertEquals(1, Cine.count("cobbleclassic:badge_get"));
        class_332 hud = drawn();
        assertSame(badge.method_7909(), hud.items.get(0).method_7909());
        assertTrue(hud.texts.contains("Badge obtained!"));
        assertTrue(hud.textures.contains(class_2960.method_60655("cobbleclassic",
                "textures/gui/intro/bg_intro_insignia/bg_intro_insignia_51.png")));
        Path file = FabricLoader.getInstance().getConfigDir().resolve("cobbleclassic_badges.txt");
        assertTrue(Files.readAllLines(file).contains("cobbleversebadges:" + RUN + "boulder_badge"));

        finish();
        assertFalse(BadgeObtainCinematic.isPlaying);
        // After a fresh start the same badge sits in slot 0 through the 80-tick scan again, and
        // the id saved above keeps it from playing.
        Game.ticks(30);
        Fixture.fresh();
        Game.setSlot(0, badge);
        Game.ticks(90);
        assertFalse(BadgeObtainCinematic.isPlaying);
        assertEquals(0, Cine.count("cobbleclassic:badge_get"), "never repeated, even after rejoining");
    }

    @Test
    void whichIdsCount() {
        // Both the cobbleversebadges namespace and a _badge or _trophy ending are required, and
        // badge_case fails because it only starts with "badge". A zero count or the field_8037
        // constant stack never counts.
        assertTrue(BadgeObtainCinematic.isBadge(item("a_badge")));
        assertTrue(BadgeObtainCinematic.isBadge(item("a_trophy")));
        assertFalse(BadgeObtainCinematic.isBadge(item("badge_case")));
        assertFalse(BadgeObtainCinematic.isBadge(item("a_badge", 0)));
        assertFalse(BadgeObtainCinematic.isBadge(class_1799.field_8037));
        // This is registered directly because item() always uses the cobbleversebadges namespace.
        class_1792 other = class_7923.field_41178.register(
                class_2960.method_60655("othermod", RUN + "a_badge"), new class_1792());
        assertFalse(BadgeObtainCinematic.isBadge(new class_1799(other)));
    }

    @Test
    void scanWaits80TicksThenEvery10AndPlaysQueuedBadgesOneAtATimeWithNoScreenOpen() {
        Fixture.fresh();
        class_1799 a = item("cascade_badge"), b = item("earth_trophy");
        Game.setSlot(0, a);
        Game.setSlot(1, b);
        // On tick 79 nothing has played. The 80th tick starts badge a, while b waits in the queue.
        Game.ticks(79);
        assertFalse(BadgeObtainCinematic.isPlaying, "waits 80 ticks for a new player");
        Game.tick();
        assertTrue(BadgeObtainCinematic.isPlaying);
        // The scan 10 ticks later still leaves the count at 1, because b must wait until a has
        // finished.
        Game.ticks(10);
        assertEquals(1, Cine.count("cobbleclassic:badge_get"), "one at a time");
        assertSame(a.method_7909(), drawn().items.get(0).method_7909());

        finish();
        // Any screen in field_1755 makes the scan hold off, so b stays queued.
        Game.client().field_1755 = new net.minecraft.class_437(net.minecraft.class_2561.method_43473()) {};
        Game.ticks(10);
        assertFalse(BadgeObtainCinematic.isPlaying, "waits while a screen is open");
        Game.client().field_1755 = null;
        // Scans fall on every tenth tick, so nine ticks after the screen closes are not enough and
        // the tenth plays b.
        Game.ticks(9);
        assertFalse(BadgeObtainCinematic.isPlaying, "scans every 10 ticks");
        Game.tick();
        assertEquals(2, Cine.count("cobbleclassic:badge_get"));
        assertSame(b.method_7909(), drawn().items.get(0).method_7909());
    }

    @Test
    void idsReadBackFromTheConfigFileAreNeverQueued() throws Exception {
        Fixture.fresh();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("cobbleclassic_badges.txt");
        // Clearing configLoaded makes the cinematic read the file again, so an id appended by hand
        // counts as already seen.
        Files.write(file, List.of("cobbleversebadges:" + RUN + "saved_badge"),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        field("configLoaded").setBoolean(null, false);
        Game.setSlot(0, item("saved_badge"));
        Game.ticks(100);
        assertFalse(BadgeObtainCinematic.isPlaying);
        assertEquals(0, Cine.count("cobbleclassic:badge_get"));
    }

    @Test
    void badgeArrivingInASlotPlaysAtOnceAndOnlyOnce() {
        Fixture.fresh();
        // After 61 ticks the player is past 60 ticks old, so filling a slot plays at once without
        // waiting for a scan.
        Game.ticks(61);
        Game.setSlot(3, item("rain_badge"));
        assertTrue(BadgeObtainCinematic.isPlaying);
        assertEquals(1, Cine.count("cobbleclassic:badge_get"));
        finish();
        // These 30 ticks pass the scan at tick 80, which finds rain_badge again, but its saved id
        // keeps the count at 1.
        Game.ticks(30);
        assertEquals(1, Cine.count("cobbleclassic:badge_get"), "the next inventory scan plays the same badge again");
        // Slot 8 was empty, so this is a new arrival for the slot path, yet the saved id stops it.
        Game.setSlot(8, item("rain_badge"));
        assertFalse(BadgeObtainCinematic.isPlaying, "moved to another empty slot");
        assertEquals(1, Cine.count("cobbleclassic:badge_get"));
    }

    @Test
    void slotPathOnlyOnClientAfter60TicksForAnEmptyOrGrowingBadgeSlot() {
        Fixture.fresh();
        Game.ticks(60);
        Game.setSlot(0, item("soul_badge"));
        assertFalse(BadgeObtainCinematic.isPlaying, "player age must pass 60 ticks");
        Game.tick();
        Game.setSlot(0, item("soul_badge", 2));
        assertTrue(BadgeObtainCinematic.isPlaying, "growing stack");
        finish();
        // Shrinking the stack to 1 and then swapping in marsh_badge is neither an empty slot nor a
        // larger stack, so neither plays even though marsh_badge is new.
        Game.setSlot(0, item("soul_badge", 1));
        Game.setSlot(0, item("marsh_badge"));
        assertFalse(BadgeObtainCinematic.isPlaying, "shrinking or replaced slot");

        Game.startServer();
        var sp = Game.addServerPlayer("Server", 0, 64, 0);
        // The server player is old enough and the item is a badge, so only its side can keep the
        // slot path from firing.
        sp.field_6012 = 100;
        sp.method_31548().method_5447(0, item("volcano_badge"));
        assertFalse(BadgeObtainCinematic.isPlaying, "server side");

        Game.setSlot(2, item("badge_case"));
        assertFalse(BadgeObtainCinematic.isPlaying, "not a badge (no _badge/_trophy suffix)");
        assertEquals(1, Cine.count("cobbleclassic:badge_get"));
    }
}
