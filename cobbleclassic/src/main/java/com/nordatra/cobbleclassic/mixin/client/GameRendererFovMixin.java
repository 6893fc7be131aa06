/*
 * Scales the field of view returned by the game renderer by the camera director's factor, reading
 * the factor fresh on every call so cinematic zooms take effect immediately.
 */
package com.nordatra.cobbleclassic.mixin.client;

import com.nordatra.cobbleclassic.client.camera.CameraDirector;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the cinematic field-of-view factor (see {@link CameraDirector#fovFactor()})
 * to the value returned by the game renderer's FOV method.
 *
 * <p>{@code require = 0}: if the FOV method can't be found, the injection is
 * skipped instead of failing to apply.
 */
@Mixin(value = class_757.class, priority = 500)
public abstract class GameRendererFovMixin {

    /* GameRenderer.getFov / intermediary: method_3196. */
    @Inject(method = { "getFov", "method_3196" }, at = @At("RETURN"), cancellable = true,
            remap = false, require = 0)
    private void cobbleclassic$battleFov(class_4184 camera, float partialTick,
                                         boolean changingFov, CallbackInfoReturnable<Double> info) {
        double f = CameraDirector.fovFactor();
        // An exact comparison with 1.0 leaves the vanilla value untouched when no effect is
        // running. Otherwise the value is multiplied, so a factor of 0.8 turns 70 degrees into 56.
        if (f != 1.0) info.setReturnValue(info.getReturnValue() * f);
    }
}
