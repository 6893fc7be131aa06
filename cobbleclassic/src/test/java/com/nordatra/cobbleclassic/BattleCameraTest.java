/*
 * Battle camera (job 9), driven by battles, slot and HP changes, battle-log lines and frames:
 * where frames put the camera, the forced and restored perspective, the intro, send-out, impact,
 * faint and idle shot rules, and staying idle when toggled off or minimised.
 */
package com.nordatra.cobbleclassic;

import static org.junit.jupiter.api.Assertions.*;

import com.nordatra.cobbleclassic.client.camera.CameraDirector;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_5498;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Game;

/**
 * Checks CameraDirector through the shot names Cine reports, the camera's position and angles, the
 * perspective option, Game.lastFov and the black fills in a draw context. Cine.fresh() and tidy()
 * bracket each test, and Cine.skipIntro() precedes checks that start from the default shot. Timing
 * tied to wall-clock milliseconds is reached by rewinding CameraDirector's private fields
 * releaseStart, attackWindowUntil, shotStart and lastEventMs with Fixture.rewind instead of
 * waiting. As the sequences below show, each Cine.shots() call lists only the shots started since
 * the previous call.
 */
class BattleCameraTest {
    /**
     * Sound ids that Cine.count tallies: the whoosh comes with a send-out and the impact with a
     * hit.
     */
    static final String WHOOSH = "cobbleclassic:camera.whoosh", IMPACT = "cobbleclassic:camera.impact";

    static class_5498 perspective() {
        return Game.client().field_1690.method_31044();
    }

    /** The camera sits at the player's eyes (0, 65.53, 0), as the game placed it. */
    static void assertAtEyes() {
        class_243 p = Game.client().camera.method_19326();
        // The distance from the camera to the eye point must be under 1e-6, so any leftover shot
        // offset fails.
        assertEquals(0, p.method_1022(new class_243(0, 65.53, 0)), 1e-6, p.toString());
    }

    static void hp(Fixture.Mon m, float hp) {
        // Setting the model's HP alone changes nothing on screen; the tick is what lets the
        // director react to the drop.
        m.model().setHpValue(hp);
        Game.tick();
    }

    @AfterEach
    void tidy() {
        Cine.tidy();
    }

    @Test
    void framesDriveCameraToTheShotInThirdPersonAndBattleEndGivesItBack() {
        Cine.fresh();
        Fixture.wild().begin();
        // Twenty frames give the camera time to reach the default shot.
        Cine.frames(20);
        class_4184 cam = Game.client().camera;
        assertEquals(class_5498.field_26665, perspective());
        // Default shot: behind and right of the player's Pokémon (3 ahead), aimed past it at the foe.
        class_243 p = cam.method_19326();
        assertEquals(-2.34, p.field_1352, 0.2);
        assertEquals(66.21, p.field_1351, 0.2);
        assertEquals(-1.95, p.field_1350, 0.2);
        assertEquals(-15.1, cam.method_19330(), 2);
        assertEquals(8.9, cam.method_19329(), 2);
        Game.endBattle();
        // The tick after the end gives the perspective back, but the camera still glides home over
        // frames.
        Game.tick();
        assertEquals(class_5498.field_26664, perspective());
        Game.frame(1f);
        assertEquals(-2.34, cam.method_19326().field_1352, 0.3, "glide starts from the last shot");
        // Rewinding releaseStart by 700 ms ends the glide, so the next frame leaves the camera
        // where the game put it.
        Fixture.rewind(CameraDirector.class, "releaseStart", 700);
        Game.frame(1f);
        assertAtEyes();
    }

    @Test
    void introSequenceRevealsFoeThenFoeTrainerIfAnyThenAlly() {
        Cine.fresh();
        Fixture.wild().begin();
        // A wild battle shows only wild_reveal, a trainer battle adds foe_trainer between
        // foe_reveal and ally_reveal, and with the foe trainer entity discarded that shot is
        // dropped, so it depends on the entity being present.
        Cine.skipIntro();
        assertEquals(List.of("wild_reveal", "default"), Cine.shots());
        Fixture.trainer("Ann").begin();
        Cine.skipIntro();
        assertEquals(List.of("foe_reveal", "foe_trainer", "ally_reveal", "default"), Cine.shots());
        Fixture.Battle b = Fixture.trainer("Ben");
        b.foeTrainer.discard();
        b.begin();
        Cine.skipIntro();
        assertEquals(List.of("foe_reveal", "ally_reveal", "default"), Cine.shots());
    }

    @Test
    void sendOutsAreIgnoredDuringIntroAndFirstSixtyTicks() {
        Cine.fresh();
        Fixture.Battle b = Fixture.wild().begin();
        // A send-out made before the intro is skipped gives no whoosh, even 60 ticks in.
        Game.ticks(60);
        b.switchIn(b.me, "Raichu");
        Cine.skipIntro();
        assertEquals(0, Cine.count(WHOOSH), "intro playing");
        b = Fixture.wild().begin();
        Cine.skipIntro();
        // Fifty-five ticks after the intro the battle is still inside its first 60 ticks; two more
        // ticks pass that limit and the send-out plays.
        Game.ticks(55);
        b.switchIn(b.me, "Raichu");
        assertEquals(0, Cine.count(WHOOSH), "tick 57 of the battle");
        Game.ticks(2);
        b.switchIn(b.me, "Raichu");
        assertEquals(List.of("throw", "send_out", "default"), Cine.shots());
        assertEquals(1, Cine.count(WHOOSH));
    }

    @Test
    void oneImpactPerMoveAndVictimAndFaintWaitsBehindIt() {
        Cine.fresh();
        Fixture.Battle b = Fixture.wild().begin();
        Cine.skipIntro();
        Cine.log("cobblemon.battle.used_move", "Pikachu", "Cinema Strike", "Eevee");
        assertEquals(List.of("attacker", "strike", "default"), Cine.shots());
        // Two HP drops on the same victim from one move give one impact.
        hp(b.theirs, 80);
        hp(b.theirs, 70);
        assertEquals(1, Cine.count(IMPACT));
        // The faint is listed after impact, so it waits for the impact shot instead of cutting it.
        hp(b.theirs, 0);
        assertEquals(List.of("impact", "faint", "default"), Cine.shots());
        Cine.log("cobblemon.battle.used_move", "Eevee", "Cinema Strike", "Pikachu");
        // Rewinding attackWindowUntil by 3300 ms closes the window opened by the second move, so
        // the hit on mine brings no impact and the faint shows straight away.
        Fixture.rewind(CameraDirector.class, "attackWindowUntil", 3_300);
        hp(b.mine, 50);
        assertEquals(1, Cine.count(IMPACT), "attack window over");
        hp(b.mine, 0);
        assertEquals(List.of("faint", "default"), Cine.shots());
    }

    @Test
    void idleShotsCycleAfterNineQuietSeconds() {
        Cine.fresh();
        Fixture.trainer("Ann").begin();
        Cine.skipIntro();
        for (int i = 0; i < 3; i++) {
            Fixture.rewind(CameraDirector.class, "shotStart", 2_000);
            Game.frame(1f);
        }
        // At 8.5 s into the shot, with the last event 20 s ago, the default shot is kept; the 9.1
        // s rewinds below are what start idle shots.
        Fixture.rewind(CameraDirector.class, "shotStart", 8_500);
        Fixture.rewind(CameraDirector.class, "lastEventMs", 20_000);
        Game.frame(1f);
        assertEquals(List.of("default"), Cine.shots());
        List<String> idle = new ArrayList<>();
        // Each round ages the current shot 9.1 s to move to the next idle shot, then renders a
        // frame 6.5 s into it. The order runs wide, foe, trainer, ally, me and back to wide.
        for (int i = 0; i < 6; i++) {
            Fixture.rewind(CameraDirector.class, "shotStart", 9_100);
            Game.frame(1f);
            idle.add(Cine.shots().get(0));
            Fixture.rewind(CameraDirector.class, "shotStart", 6_500);
            Game.frame(1f);
        }
        assertEquals(List.of("idle_wide", "idle_foe", "idle_trainer", "idle_ally", "idle_me", "idle_wide"), idle);
    }

    @Test
    void minimisedOrToggledOffLeavesFovLetterboxPerspectiveAndCameraAlone() {
        Cine.fresh();
        Fixture.Battle b = Fixture.wild().begin();
        Cine.skipIntro();
        class_332 ctx = Cine.frames(10);
        // During the reveal the FOV is 63 rather than 70, and two opaque black fills are drawn.
        assertEquals(63.0, Game.lastFov, 0.3, "reveal zooms in");
        assertEquals(2, Cine.fills(ctx, 0xFF000000));
        for (int off = 0; off < 2; off++) {
            // Round 0 switches off by minimising the battle and round 1 by pressing V; either way
            // FOV, bars, perspective and position must all be back.
            if (off == 0) b.battle.setMinimised(true);
            else Game.pressKey(GLFW.GLFW_KEY_V);
            Game.tick();
            ctx = Cine.frames(2);
            assertEquals(70.0, Game.lastFov);
            assertEquals(0, Cine.fills(ctx, 0xFF000000));
            assertEquals(class_5498.field_26664, perspective());
            assertAtEyes();
            // Un-minimising after each round leaves round 1 testing the V toggle alone, and the
            // last check shows V keeps the camera off with the battle shown again.
            b.battle.setMinimised(false);
            Cine.frames(1);
        }
        assertEquals(class_5498.field_26664, perspective(), "still off");
    }
}
