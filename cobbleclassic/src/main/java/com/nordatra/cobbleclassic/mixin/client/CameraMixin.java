/*
 * Lets the camera director move the camera every frame. It injects at the tail of the camera setup
 * method, after the game's own setup has placed the camera, and passes along the frame's partial
 * tick.
 */
package com.nordatra.cobbleclassic.mixin.client;

import com.nordatra.cobbleclassic.client.camera.CameraDirector;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the {@code Camera} to {@link CameraDirector} after it has been positioned
 * for the frame.
 *
 * <p>Runs at the <em>tail</em> of {@code Camera.setup}, so the vanilla position is
 * already set and the director can relocate the camera.
 */
@Mixin(value = class_4184.class, priority = 500)
public abstract class CameraMixin {

    /* Camera.setup / intermediary: method_19321. */
    @Inject(method = { "setup", "method_19321" }, at = @At("TAIL"), remap = false)
    private void cobbleclassic$battleCamera(class_1922 level, class_1297 entity,
                                            boolean thirdPerson, boolean inverseView,
                                            float partialTick, CallbackInfo info) {
        try {
            // The mixin instance is cast through Object to the camera type it is merged into. Any
            // throwable from the director is swallowed, so rendering continues with whatever state
            // the camera has.
            CameraDirector.apply((class_4184) (Object) this, partialTick);
        } catch (Throwable t) {
            // Never let a camera-override failure throw out of rendering and crash the client.
        }
    }
}
