/*
 * Draws the full-screen cinematics over the HUD at the end of each HUD render. The intro and mega
 * cinematics are drawn here only when the battle screen is not open, so each is drawn once per
 * frame.
 */
package com.nordatra.cobbleclassic.mixin.client;

import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.nordatra.cobbleclassic.client.gui.BadgeObtainCinematic;
import com.nordatra.cobbleclassic.client.gui.BattleIntroCinematic;
import com.nordatra.cobbleclassic.client.mega.MegaCinematic;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders the full-screen cinematics at the {@code TAIL} of {@code Gui.render},
 * so they draw over the HUD.
 *
 * <p>The intro and mega cinematics are skipped here while the Cobblemon
 * {@code BattleGUI} is the open screen, since its own render injection already
 * draws them. The badge cinematic is always drawn here.
 */
@Mixin(class_329.class)
public abstract class GuiMixin {

    /* Gui.render / intermediary: method_1753. */
    @Inject(method = { "render", "method_1753" }, at = @At("TAIL"), remap = false)
    private void cobbleclassic$render(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo info) {
        // The open screen is read from the client instance. There are no mouse values here, so
        // zeros are passed. Unlike the battle screen, this path can draw both cinematics in the
        // same frame.
        if (BattleIntroCinematic.isIntroPlaying
                && !(class_310.method_1551().field_1755 instanceof BattleGUI)) {
            BattleIntroCinematic.render(guiGraphics, 0, 0, 0f);
        }
        if (MegaCinematic.active()
                && !(class_310.method_1551().field_1755 instanceof BattleGUI)) {
            MegaCinematic.render(guiGraphics);
        }
        // Called every frame with no check here, whatever screen is open, and with a fixed 0 for
        // its float argument.
        BadgeObtainCinematic.render(guiGraphics, 0f);
    }
}
