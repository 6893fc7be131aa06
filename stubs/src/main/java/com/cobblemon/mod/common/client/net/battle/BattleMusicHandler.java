/* Stand-in for Cobblemon's client BattleMusicHandler: plays, swaps or ends the battle track. */
package com.cobblemon.mod.common.client.net.battle;

import com.cobblemon.mod.common.client.sound.BattleMusicController;
import com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMusicPacket;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

public final class BattleMusicHandler {
    public static final BattleMusicHandler INSTANCE = new BattleMusicHandler();

    private BattleMusicHandler() {
    }

    /** No track ends the music; a track already playing is kept; otherwise it starts or replaces. */
    public void handle(BattleMusicPacket packet, class_310 client) {
        BattleMusicController controller = BattleMusicController.INSTANCE;
        class_2960 track = packet.getMusic();
        if (track == null) {
            controller.endMusic();
            return;
        }
        BattleMusicInstance current = controller.getMusic();
        boolean playing = current != null && client.method_1483().method_4877(current);
        if (playing && track.equals(current.method_4775())) return;
        BattleMusicInstance next = new BattleMusicInstance(class_3414.method_47908(track), 1.0f, 1.0f);
        if (playing) controller.switchMusic(next);
        else controller.initializeMusic(next);
    }
}
