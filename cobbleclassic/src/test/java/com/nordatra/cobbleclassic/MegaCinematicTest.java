/*
 * Mega Evolution cinematic (job 12), started by Cobblemon's mega battle-log line: camera shots,
 * key-stone pose, particles and sounds by phase, the overlay, the 4 s restart guard, the run
 * without a living trainer, and the turn timer giving way to it on the battle screen.
 */
package com.nordatra.cobbleclassic;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.nordatra.cobbleclassic.client.anim.KeyStonePose;
import com.nordatra.cobbleclassic.client.camera.CameraDirector;
import com.nordatra.cobbleclassic.client.mega.MegaCinematic;

import java.util.List;

import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_332;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

class MegaCinematicTest {
    /**
     * Battle-log key that starts the cinematic when passed to Cine.log; PosesTest and
     * TurnTimerTest use the same string.
     */
    static final String MEGA = "cobblemon.battle.mega";

    /** The run moves on by ms; two client ticks follow. */
    static void on(long ms) {
        Fixture.rewind(MegaCinematic.class, "start", ms);
        Game.ticks(2);
    }

    /**
     * Only the lookup argument for particles() in the hand-ring checks; it is not compared against
     * any rendered value.
     */
    static final class_2390 DUST = new class_2390(new Vector3f(), 1f);

    /**
     * The burst check below expects exactly 30 after the burst, so a second spray would fail it; a
     * zero check on a type must therefore come before that type's phase.
     */
    static int particles(class_2394 type) {
        return Game.client().field_1687.particleCount(type);
    }

    /**
     * Clears cinematic, camera and pose state so a run left active by one test cannot reach the
     * next.
     */
    @AfterEach
    void tidy() {
        Cine.tidy();
    }

    /**
     * Follows one full run: the shot list is queued at the log line, the pose at 1 s, the overlay
     * and ring at 700 ms, nothing flashing at 3.4 s, the burst by 6.4 s, the title by 7.1 s and
     * the end by 10.4 s.
     */
    @Test
    void megaLineRunsKeyStoneParticlesOverlayCameraAndSoundsToTheEnd() {
        Cine.fresh();
        Fixture.Battle b = Fixture.trainer("Ann").begin();
        Cine.skipIntro();
        // The whole shot sequence is set when the log line arrives, which is why the list ends in
        // the "default" shot it returns to.
        Cine.log(MEGA, "Eevee");
        assertEquals(List.of("mega_trainer", "mega_link", "mega_orbit", "mega_reveal", "mega_hero", "default"),
                Cine.shots());
        // Ages the key-stone pose by 1 s, the point PosesTest also uses; the arm value must fall
        // below -2.5 there.
        Cine.age(KeyStonePose.class, "START", 1_000);
        assertTrue(Game.setupModel(b.foeTrainer).field_3401.field_3654 < -2.5f, "key stone raised");
        on(700);
        assertTrue(particles(DUST) > 0, "rainbow ring on the hand");
        class_332 ctx = Game.frame(1f);
        // Exactly one texture from the orange intro folder is drawn, and the foe trainer is the
        // only entity rendered on the overlay.
        assertEquals(1, Cine.drawn(ctx, "bg_battle_intro_orange/").size(), "intro screen");
        assertEquals(List.of(b.foeTrainer), ctx.entities);
        assertTrue(ctx.texts.contains("Ann"));
        assertTrue(ctx.texts.stream().anyMatch(t -> t.startsWith("Eevee, Me")), "call line");
        // No fill in this colour means the overlay replaced the battle screen's background; the
        // last check expects one such fill once the run ends.
        assertEquals(0, Cine.fills(ctx, 0xC0202830), "over the battle screen");
        on(1_400);
        on(1_300);
        // At 3.4 s no burst-flash particle has been spawned yet; the next check needs this zero to
        // show the flash belongs to the burst.
        assertEquals(0, particles(class_2398.field_17909));
        // FOV saved before the burst; after it the FOV must drop below 85 %, for example from 70
        // to under 59.5.
        double fov = Game.lastFov;
        on(3_000);
        assertEquals(30, particles(class_2398.field_11248), "burst spray once");
        assertTrue(particles(class_2398.field_17909) > 0, "burst flash");
        Game.frame(1f);
        assertTrue(Game.lastFov < fov * 0.85, "burst punches the camera in");
        on(700);
        ctx = Game.frame(1f);
        assertTrue(ctx.texts.containsAll(List.of("M", "!", "Eevee has Mega Evolved!")), "title");
        // Each phase sound plays exactly once over the whole run, so none may repeat across ticks.
        for (String s : List.of("keystone", "link", "charge", "burst", "title"))
            assertEquals(1, Cine.count("cobbleclassic:mega." + s), s);
        // At 10 400 ms the run is over; the backdrop texture must be destroyed, not just left
        // undrawn.
        on(3_300);
        assertFalse(MegaCinematic.active());
        assertTrue(Game.client().method_1531().destroyed.stream()
                .anyMatch(t -> t.method_12832().contains("bg_battle_intro_orange/")), "backdrop released");
        assertEquals(1, Cine.fills(Game.frame(1f), 0xC0202830), "battle screen back");
    }

    /**
     * Moves the restart clock by 3 900 ms (under 4 s), so the second line is ignored and one
     * whoosh remains; another 200 ms (4 100 in total) lets the third line start, giving two
     * whooshes.
     */
    @Test
    void secondMegaWithinFourSecondsIsIgnored() {
        Cine.fresh();
        Fixture.trainer("Ann").begin();
        Cine.skipIntro();
        Cine.log(MEGA, "Eevee");
        Fixture.rewind(MegaCinematic.class, "lastStartMs", 3_900);
        Cine.log(MEGA, "Eevee");
        assertEquals(1, Cine.count("cobbleclassic:camera.whoosh"));
        Fixture.rewind(MegaCinematic.class, "lastStartMs", 200);
        Cine.log(MEGA, "Eevee");
        assertEquals(2, Cine.count("cobbleclassic:camera.whoosh"));
    }

    /**
     * Killing the trainer before the log line removes mega_trainer and mega_link from the shot
     * list, along with the intro screen, the key-stone sound and the hand ring.
     */
    @Test
    void megaWithoutLivingTrainerSkipsIntroScreenRaiseAndTrainerShots() {
        Cine.fresh();
        Fixture.Battle b = Fixture.trainer("Ann").begin();
        Cine.skipIntro();
        b.foeTrainer.kill();
        Cine.log(MEGA, "Eevee");
        assertEquals(List.of("mega_orbit", "mega_reveal", "mega_hero", "default"), Cine.shots());
        on(700);
        class_332 ctx = Game.frame(1f);
        assertTrue(Cine.drawn(ctx, "bg_battle_intro").isEmpty());
        assertTrue(ctx.entities.isEmpty());
        assertEquals(0, Cine.count("cobbleclassic:mega.keystone"));
        assertEquals(0, particles(DUST), "no hand ring");
        // Orbit still runs 6 200 ms into its shot and gives way only by 6 400 ms, so it fills the
        // time the two trainer shots would have used.
        Fixture.rewind(CameraDirector.class, "shotStart", 6_200);
        Game.frame(1f);
        assertEquals("mega_orbit", Cine.shots().get(0), "orbit takes the trainer shots' time");
        Fixture.rewind(CameraDirector.class, "shotStart", 200);
        Game.frame(1f);
        assertEquals("mega_reveal", Cine.shots().get(0));
    }

    /**
     * A pending choice alone makes the battle screen show "Time: 0:45"; once a Mega run is active,
     * that frame draws neither the timer text nor the battle-screen fill.
     */
    @Test
    void battleScreenDrawsTurnTimerOnlyOnFramesNoCinematicTook() {
        Cine.fresh();
        Fixture.Battle b = Fixture.pvp("Rival").begin();
        Cine.skipIntro();
        // Null side and moveset: these checks only need a choice to be pending, not to be
        // answered.
        b.battle.requests.add(new SingleActionRequest(b.me.getActivePokemon().get(0), null, null, false));
        b.battle.setMustChoose(true);
        Game.tick();
        assertTrue(Game.frame(1f).texts.contains("Time: 0:45"));
        // Started directly rather than through a log line, with a trainer and the opposing Pokémon
        // entity as its subjects.
        MegaCinematic.start(b.foeTrainer, b.theirs.entity(), false, null, null);
        class_332 ctx = Game.frame(1f);
        assertTrue(ctx.texts.stream().noneMatch(t -> t.startsWith("Time")), ctx.texts.toString());
        assertEquals(0, Cine.fills(ctx, 0xC0202830), "the Mega took the frame");
    }
}
