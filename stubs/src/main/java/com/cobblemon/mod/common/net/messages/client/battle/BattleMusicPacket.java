/* Stand-in for Cobblemon's BattleMusicPacket: the battle track to play, or null to stop. */
package com.cobblemon.mod.common.net.messages.client.battle;

import net.minecraft.class_2960;

public class BattleMusicPacket {
    private final class_2960 music;

    public BattleMusicPacket(class_2960 music) {
        this.music = music;
    }

    public class_2960 getMusic() {
        return music;
    }
}
