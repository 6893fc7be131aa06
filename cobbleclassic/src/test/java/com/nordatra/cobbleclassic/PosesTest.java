/*
 * Trainer poses (job 13), read from the humanoid model the game sets up for the trainer: the throw
 * after a send-out and its expiry, the key-stone pose after a Mega line winning over a throw and
 * expiring, and a GUI throw override beating a world throw.
 */
package com.nordatra.cobbleclassic;

import static org.junit.jupiter.api.Assertions.*;

import com.nordatra.cobbleclassic.client.anim.KeyStonePose;
import com.nordatra.cobbleclassic.client.anim.ThrowAnimator;


import net.minecraft.class_1309;
import net.minecraft.class_572;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

class PosesTest {
    @AfterEach
    void tidy() {
        Cine.tidy();
    }

    @Test
    void sendOutPutsTrainerThroughTheThrowUntilItEnds() {
        Cine.fresh();
        Fixture.Battle b = Fixture.trainer("Ann").begin();
        assertEquals(0f, Game.setupModel(b.foeTrainer).field_3401.field_3654);
        b.switchIn(b.foe, "Jolteon");
        class_572<?> m = Game.setupModel(b.foeTrainer);
        // 40% in: arm wound up overhead, torso twisted, head turned against it, hat following.
        assertEquals(-2.96f, m.field_3401.field_3654, 0.08f);
        assertEquals(0.51f, m.field_3391.field_3675, 0.05f);
        assertEquals(-0.75f * m.field_3391.field_3675, m.field_3398.field_3675, 1e-5f);
        assertEquals(m.field_3398.field_3675, m.field_3394.field_3675);
        Cine.age(ThrowAnimator.class, "WORLD", 500);
        assertNotEquals(0f, Game.setupModel(b.foeTrainer).field_3401.field_3654, "follow-through");
        Cine.age(ThrowAnimator.class, "WORLD", 100);
        assertEquals(0f, Game.setupModel(b.foeTrainer).field_3401.field_3654, "over after 950 ms");
    }

    @Test
    void megaKeyStonePoseBeatsAThrowUntilItEnds() {
        Cine.fresh();
        Fixture.Battle b = Fixture.trainer("Ann").begin();
        Cine.skipIntro();
        Cine.log("cobblemon.battle.mega", "Eevee");
        Cine.age(KeyStonePose.class, "START", 1_000);
        b.switchIn(b.foe, "Jolteon");
        class_572<?> m = Game.setupModel(b.foeTrainer);
        // Key stone at 1 s: right arm high, left arm lowered, torso straight (a throw twists it).
        assertEquals(-2.9f, m.field_3401.field_3654, 0.08f);
        assertEquals(-0.37f, m.field_27433.field_3654, 0.05f);
        assertEquals(0f, m.field_3391.field_3675);
        Cine.age(KeyStonePose.class, "START", 2_500);
        assertEquals(0.51f, Game.setupModel(b.foeTrainer).field_3391.field_3675, 0.05f, "throw shows again");
    }

    @Test
    void guiThrowOverrideBeatsWorldThrowAndDoesNotExpire() {
        Cine.fresh();
        class_1309 trainer = new class_1309(Game.client().field_1687);
        ThrowAnimator.start(trainer, 0.4f);
        ThrowAnimator.guiOverride(trainer, 0.6f);
        assertEquals(-0.40f, Game.setupModel(trainer).field_3391.field_3675, 1e-5f);
        Cine.age(ThrowAnimator.class, "WORLD", 5_000);
        assertEquals(-0.40f, Game.setupModel(trainer).field_3391.field_3675, 1e-5f);
        ThrowAnimator.clearGui(trainer);
        assertEquals(0f, Game.setupModel(trainer).field_3391.field_3675);
    }
}
