/*
 * Lets the music director replace Cobblemon's battle music. At the head of Cobblemon's music
 * packet handler the packet goes to MusicDirector.onMusicPacket; when it has started or kept one
 * of this mod's tracks the handler is cancelled, otherwise Cobblemon plays the track it was sent.
 */
package com.nordatra.cobbleclassic.mixin.client;

import com.cobblemon.mod.common.client.net.battle.BattleMusicHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMusicPacket;
import com.nordatra.cobbleclassic.client.MusicDirector;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Swaps Cobblemon's wild, PvP and gym battle tracks for this mod's own (see
 * {@link MusicDirector#onMusicPacket}); unmapped tracks reach Cobblemon untouched.
 */
@Mixin(value = BattleMusicHandler.class, remap = false)
public abstract class BattleMusicHandlerMixin {

    @Inject(method = "handle(Lcom/cobblemon/mod/common/net/messages/client/battle/BattleMusicPacket;Lnet/minecraft/class_310;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void cobbleclassic$music(BattleMusicPacket packet, class_310 client, CallbackInfo info) {
        if (MusicDirector.onMusicPacket(packet)) info.cancel();
    }
}
