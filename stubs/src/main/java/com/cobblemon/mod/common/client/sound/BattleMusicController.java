/* Stand-in for Cobblemon's BattleMusicController (a Kotlin object): starts, swaps and ends battle music. */
package com.cobblemon.mod.common.client.sound;

import com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance;

import net.minecraft.class_1144;
import net.minecraft.class_310;

public final class BattleMusicController {
    public static final BattleMusicController INSTANCE = new BattleMusicController();

    private BattleMusicInstance music;

    private BattleMusicController() {
    }

    /** The current battle track, or null. */
    public BattleMusicInstance getMusic() {
        return music;
    }

    /** Plays the given track as the battle music. */
    public void initializeMusic(BattleMusicInstance next) {
        music = next;
        sounds().method_4873(next);
    }

    /** Stops the current track and plays the given one. */
    public void switchMusic(BattleMusicInstance next) {
        if (music != null) sounds().method_4870(music);
        initializeMusic(next);
    }

    /** Stops the battle music. */
    public void endMusic() {
        if (music != null) sounds().method_4870(music);
        music = null;
    }

    private static class_1144 sounds() {
        return class_310.method_1551().method_1483();
    }
}
