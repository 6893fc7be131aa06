/*
 * Injects into the Cobblemon battle screen's render at two points. The head check either hands the
 * whole frame to an active cinematic and cancels the rest, or draws letterbox bars sized by the
 * camera director. The tail call paints the turn timer. Because a head cancel returns from the
 * method at once, the tail injection does not run on cinematic frames.
 */
package com.nordatra.cobbleclassic.mixin.client;

import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.nordatra.cobbleclassic.client.battle.TurnTimer;
import com.nordatra.cobbleclassic.client.camera.CameraDirector;
import com.nordatra.cobbleclassic.client.gui.BattleIntroCinematic;
import com.nordatra.cobbleclassic.client.mega.MegaCinematic;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the Cobblemon {@code BattleGUI} screen's {@code render} method to draw
 * the turn timer on top, to replace the whole frame with the battle intro or
 * mega cinematic while one plays, and otherwise to draw the camera letterbox bars.
 */
@Mixin(value = BattleGUI.class, remap = false)
public abstract class BattleGUIMixin {

    /* render / intermediary: method_25394. */
    @Inject(method = { "render", "method_25394" }, at = @At("TAIL"), remap = false)
    private void cobbleclassic$timer(class_332 guiGraphics, int mouseX, int mouseY,
                                     float partialTick, CallbackInfo info) {
        TurnTimer.render(guiGraphics);
    }

    /**
     * The intro takes precedence over mega: when both are flagged, only the intro is drawn.
     */
    @Inject(method = { "render", "method_25394" }, at = @At("HEAD"), cancellable = true, remap = false)
    private void cobbleclassic$render(class_332 guiGraphics, int mouseX, int mouseY,
                                      float partialTick, CallbackInfo info) {
        if (BattleIntroCinematic.isIntroPlaying) {
            BattleIntroCinematic.render(guiGraphics, mouseX, mouseY, partialTick);
            info.cancel();
        } else if (MegaCinematic.active()) {
            MegaCinematic.render(guiGraphics);
            info.cancel();
        } else {
            double lb = CameraDirector.letterbox();
            // Amounts at or below 0.01 draw nothing, which skips fills that would be almost
            // invisible.
            if (lb > 0.01) {
                int w = guiGraphics.method_51421();
                int h = guiGraphics.method_51443();
                // Each bar is 7.5% of the screen height, scaled by the letterbox amount and
                // truncated: with h = 480 and lb = 1 each bar is 36 pixels, and at lb = 0.5 it is
                // 18. The two fills cover the top and bottom edges in opaque black.
                int bar = (int) (h * 0.075 * lb);
                guiGraphics.method_25294(0, 0, w, bar, 0xFF000000);
                guiGraphics.method_25294(0, h - bar, w, h, 0xFF000000);
            }
        }
    }
}
