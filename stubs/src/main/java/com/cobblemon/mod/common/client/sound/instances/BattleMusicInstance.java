/* Stand-in for Cobblemon's BattleMusicInstance: a battle track as a sound instance. */
package com.cobblemon.mod.common.client.sound.instances;

import net.minecraft.class_1113;
import net.minecraft.class_2960;
import net.minecraft.class_3414;

public class BattleMusicInstance implements class_1113 {
    private final class_3414 sound;
    private final float volume;
    private final float pitch;

    public BattleMusicInstance(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** The track's id. */
    @Override
    public class_2960 method_4775() {
        return sound.id;
    }

    /** Host part. */
    public float getVolume() {
        return volume;
    }

    /** Host part. */
    public float getPitch() {
        return pitch;
    }
}
