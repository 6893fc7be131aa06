/*
 * Battle intro (job 8), driven by battles beginning and ending, frames and sounds played: the wild
 * and trainer intros to their end over the battle screen or the HUD, the colour from the foe's
 * name, the sounds held back and replayed, cancelling, and when backdrop frames are released.
 */
package com.nordatra.cobbleclassic;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.nordatra.cobbleclassic.client.gui.BattleIntroCinematic;
import com.nordatra.cobbleclassic.client.mega.MegaCinematic;

import java.util.List;

import net.minecraft.class_1113;
import net.minecraft.class_332;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/**
 * Each test ends with Cine.tidy(), so no battle, Mega run or Mega guard carries into the next one.
 */
class IntroCinematicTest {
    static final String CRY = "cobblemon:pokemon.eevee.cry";
    /**
     * Path prefix of the intro backdrop textures; the colour name follows it, as in
     * "bg_battle_intro_blue_".
     */
    static final String BG = "bg_battle_intro_";

    /**
     * Each call moves startMs back again, so elapsed time adds up: at(600) then at(400) puts the
     * intro about 1000 ms in.
     */
    static void at(long elapsedMore) {
        Fixture.rewind(BattleIntroCinematic.class, "startMs", elapsedMore);
    }

    @AfterEach
    void tidy() {
        Cine.tidy();
    }

    @Test
    void wildIntroFlashesWipesReplaysHeldCryAndEnds() {
        Cine.fresh();
        Fixture.wild().begin();
        Cine.play(CRY);
        // The first frame plays the flash and hides the battle screen's panel fill (0xC0202830),
        // and Eevee's cry stays held.
        class_332 ctx = Game.frame(1f);
        assertEquals(0, Cine.fills(ctx, 0xC0202830), "battle screen's own panel not drawn");
        assertTrue(Fixture.playedIds().contains("cobbleclassic:intro.flash"));
        assertEquals(0, Cine.count(CRY));
        at(600);
        assertTrue(Cine.fills(Game.frame(1f), 0xFF050508) >= 10, "stripes cover the screen");
        assertTrue(Fixture.playedIds().contains("cobbleclassic:intro.wipe"));
        // At about 600 ms the camera starts and the held cry is played once.
        assertEquals(1, Cine.count(CRY), "cry replayed as the camera starts");
        at(400);
        Game.frame(1f);
        assertFalse(BattleIntroCinematic.isIntroPlaying);
        // By about 1000 ms the intro is over; three frames later the panel fill is back, along
        // with the two letterbox bars.
        ctx = Cine.frames(3);
        assertEquals(1, Cine.fills(ctx, 0xC0202830));
        assertEquals(2, Cine.fills(ctx, 0xFF000000), "letterbox bars of the reveal");
    }

    @Test
    void trainerIntroDrawsOverScreenOrHudThrowsRevealsAndReleasesFrames() {
        Cine.fresh();
        Fixture.Battle b = Fixture.trainer("Swimmer Ann").begin();
        Cine.play(CRY);
        // At 1500 ms one blue backdrop, the foe trainer entity, the name panel and a partly typed
        // line are drawn.
        at(1500);
        class_332 ctx = Game.frame(1f);
        List<String> bg = Cine.drawn(ctx, BG);
        assertEquals(1, bg.size());
        assertTrue(bg.get(0).contains(BG + "blue_"), bg.get(0));
        assertEquals(List.of(b.foeTrainer), ctx.entities);
        assertTrue(ctx.texts.containsAll(List.of("Trainer", "Swimmer Ann")), "name panel");
        assertTrue(ctx.texts.stream().anyMatch(t -> t.startsWith("Swimmer Ann c")), "typed line");
        // Setting this field to null stands for closing the battle screen; the backdrop must then
        // still be drawn over the HUD.
        Game.client().field_1755 = null;
        assertEquals(1, Cine.drawn(Game.frame(1f), BG).size(), "over the HUD, screen closed");
        Game.client().field_1755 = new BattleGUI();
        // At 3000 ms in total the foe's throw sound is heard live and the burst plays, while the
        // cry is still held.
        at(1500);
        Game.frame(1f);
        assertEquals(1, Cine.count("cobblemon:poke_ball.throw"), "foe trainer threw, heard live");
        assertEquals(1, Cine.count("cobbleclassic:intro.ball_burst"));
        assertEquals(0, Cine.count(CRY));
        // At 3300 ms the foe_reveal shot leads the camera and the held cry is played.
        at(300);
        Game.frame(1f);
        assertEquals("foe_reveal", Cine.shots().get(0));
        assertEquals(1, Cine.count(CRY));
        // At 3800 ms the intro ends and the backdrop texture seen earlier is destroyed.
        at(500);
        Game.frame(1f);
        assertFalse(BattleIntroCinematic.isIntroPlaying);
        assertTrue(Game.client().method_1531().destroyed.stream().anyMatch(t -> t.method_12832().equals(bg.get(0))));
    }

    @Test
    void colourComesFromFirstFoeNameAndPvpIsOrangeWithVs() {
        Cine.fresh();
        String[][] cases = {{"Fire Swimmer", "blue"}, {"Blaine", "orange"}, {"Leaf Fan", "green"}};
        for (String[] c : cases) {
            Fixture.trainer(c[0]).begin();
            at(700);
            // split("/")[3] takes the fourth path segment, which starts with the prefix and the
            // colour chosen for each first foe name.
            assertEquals(BG + c[1], Cine.drawn(Game.frame(1f), BG).get(0).split("/")[3], c[0]);
        }
        Fixture.pvp("Misty").begin();
        at(950);
        class_332 ctx = Game.frame(1f);
        assertTrue(Cine.drawn(ctx, BG).get(0).contains(BG + "orange_"));
        assertTrue(ctx.texts.contains("VS"));
        assertEquals(1, Cine.count("cobbleclassic:intro.vs"));
    }

    @Test
    void onlyOthersBattleSoundsAreHeldUntilTheCameraStarts() {
        Cine.fresh();
        Fixture.wild().begin();
        List<String> held = List.of(CRY, "cobblemon:poke_ball.send_out", "cobblemon:pokemon.spawn");
        List<String> live = List.of("cobblemon:poke_ball.throw", "cobbleclassic:pokemon.cry",
                "minecraft:block.stone.break");
        held.forEach(Cine::play);
        live.forEach(Cine::play);
        // Only the live sounds reach the sound list; the held ones wait in delayedSounds in the
        // order they were played.
        assertEquals(live, Fixture.playedIds());
        assertEquals(held, BattleIntroCinematic.delayedSounds.stream()
                .map(s -> s.method_4775().toString()).toList());
        at(600);
        Game.frame(1f);
        assertTrue(Fixture.playedIds().containsAll(held));
        assertTrue(BattleIntroCinematic.delayedSounds.isEmpty());
        // Once the camera has started, the same cry plays at once, making two plays in total.
        Cine.play(CRY);
        assertEquals(2, Cine.count(CRY), "plays at once after the camera started");
    }

    @Test
    void battleEndCancelsIntroReleasingFramesAndHeldSounds() {
        Cine.fresh();
        Fixture.trainer("Ann").begin();
        Cine.play(CRY);
        at(700);
        String bg = Cine.drawn(Game.frame(1f), BG).get(0);
        // Ending the battle mid-intro stops it, destroys its backdrop, plays the held cry once and
        // leaves the next frame with no fills.
        Game.endBattle();
        Game.tick();
        assertFalse(BattleIntroCinematic.isIntroPlaying);
        assertEquals(bg, Game.client().method_1531().destroyed.get(0).method_12832());
        assertEquals(1, Cine.count(CRY));
        assertTrue(Game.frame(1f).fills.isEmpty());
    }

    @Test
    void introDrawsOverMegaAndKeepsItsFramesUntilItEnds() {
        Cine.fresh();
        Fixture.trainer("Ann").begin();
        Cine.skipIntro();
        Cine.log("cobblemon.battle.mega", "Eevee");
        Fixture.rewind(MegaCinematic.class, "start", 300);
        String mega = Cine.drawn(Game.frame(1f), BG).get(0);
        assertTrue(mega.contains("orange"), mega);
        // A new trainer battle begins while the Mega run is still going.
        Fixture.trainer("Swimmer").begin();
        at(700);
        class_332 ctx = Game.frame(1f);
        List<String> bg = Cine.drawn(ctx, BG);
        assertEquals(1, bg.size(), "battle screen: intro only");
        assertTrue(bg.get(0).contains("blue"));
        Game.client().field_1755 = null;
        // With the screen closed both backdrops show: the intro's and the Mega's.
        assertEquals(2, Cine.drawn(Game.frame(1f), BG).size(), "HUD: intro and Mega");
        // Moving the Mega start back 11 s and ticking ends the run, but nothing is destroyed while
        // the intro still plays; skipIntro() then releases both textures.
        Fixture.rewind(MegaCinematic.class, "start", 11_000);
        Game.tick();
        assertFalse(MegaCinematic.active());
        assertTrue(Game.client().method_1531().destroyed.isEmpty(), "intro still playing");
        Cine.skipIntro();
        List<String> gone = Game.client().method_1531().destroyed.stream().map(t -> t.method_12832()).toList();
        assertTrue(gone.containsAll(List.of(mega, bg.get(0))), gone.toString());
    }
}
