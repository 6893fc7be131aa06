/*
 * Feeds the battle watcher from Cobblemon's battle-log packets. Before Cobblemon's client handler
 * adds a packet's lines to its log, they are handed to BattleWatcher.onMessages, whose tick turns
 * used-move, mega and win messages into camera, turn timer, mega cinematic and music cues.
 */
package com.nordatra.cobbleclassic.mixin.client;

import com.cobblemon.mod.common.client.net.battle.BattleMessageHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket;
import com.nordatra.cobbleclassic.client.battle.BattleWatcher;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Copies the lines of every {@code BattleMessagePacket} to {@link BattleWatcher} at the
 * head of Cobblemon's handler; the packet is then handled as usual.
 */
@Mixin(value = BattleMessageHandler.class, remap = false)
public abstract class BattleMessageHandlerMixin {

    @Inject(method = "handle(Lcom/cobblemon/mod/common/net/messages/client/battle/BattleMessagePacket;Lnet/minecraft/class_310;)V",
            at = @At("HEAD"), remap = false)
    private void cobbleclassic$messages(BattleMessagePacket packet, class_310 client, CallbackInfo info) {
        BattleWatcher.onMessages(packet.getMessages());
    }
}
