/*
 * Filters every sound played through the sound manager while the intro cinematic requests delays.
 * Matching battle sounds are diverted into its queue and their playback is cancelled; all other
 * sounds play normally.
 */
package com.nordatra.cobbleclassic.mixin.client;

import com.nordatra.cobbleclassic.client.gui.BattleIntroCinematic;

import net.minecraft.class_1113;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Holds the battle's send-out, cry and spawn sounds back while the intro cinematic
 *  asks for it: they are queued in {@code BattleIntroCinematic.delayedSounds} instead
 *  of playing. The ball throw sound is allowed to play. */
@Mixin(class_1144.class)
public abstract class SoundManagerMixin {
    /* SoundManager.play / intermediary: method_4873. */
    @Inject(method = { "play", "method_4873" }, at = @At("HEAD"), cancellable = true, remap = false)
    private void cobbleclassic$delay(class_1113 sound, CallbackInfo ci) {
        // Outside the delay window, every sound passes straight through.
        if (!BattleIntroCinematic.shouldDelaySounds()) return;
        // Our own sounds keep playing.
        if (sound.method_4775().method_12836().equals("cobbleclassic")) return;
        String id = sound.method_4775().method_12832().toLowerCase();
        // The ball throw plays live.
        if (id.contains("poke_ball.throw")) return;
        // Matching is by substring on the lowercased path, so any id containing these words is
        // queued, not only battle sounds. The throw check above must stay first, or
        // "poke_ball.throw" would be caught here.
        if (id.contains("pokeball") || id.contains("poke_ball")
                || id.contains("cry") || id.contains("send") || id.contains("spawn")) {
            BattleIntroCinematic.delayedSounds.add(sound);
            ci.cancel();
        }
    }
}
