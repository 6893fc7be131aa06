/*
 * Client entry point: it registers the camera toggle key bound to V and the test PvP commands,
 * then hooks a handler that runs at the end of every client tick. That handler first handles the
 * toggle key, then runs the battle watcher, mega cinematic, turn timer and badge cinematic in a
 * fixed order.
 */
package com.nordatra.cobbleclassic.client;

import com.nordatra.cobbleclassic.client.battle.BattleWatcher;
import com.nordatra.cobbleclassic.client.battle.TurnTimer;
import com.nordatra.cobbleclassic.client.gui.BadgeObtainCinematic;
import com.nordatra.cobbleclassic.client.mega.MegaCinematic;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobbleClassicClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("cobbleclassic-client");
    public static class_304 toggleCamKey;

    @Override
    public void onInitializeClient() {
        LOGGER.info("CobbleClassic Client Initialized!");

        toggleCamKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.cobbleclassic.toggle_cam",
                GLFW.GLFW_KEY_V,
                "category.cobbleclassic.main"
        ));

        TestPvp.register();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Each time the key check returns true, the shared flag flips and a feedback message
            // is shown, so two hits in one tick leave the camera state as it was.
            while (toggleCamKey.method_1436()) {
                BattleCamState.isBattleCamEnabled = !BattleCamState.isBattleCamEnabled;
                // The flag still flips when field_1724 is null; only the feedback message is
                // skipped.
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43471(
                            BattleCamState.isBattleCamEnabled ? "cobbleclassic.cam.on" : "cobbleclassic.cam.off"
                    ), true);
                }
            }
            // One shared catch means that if BattleWatcher throws, the three later ticks are
            // skipped for this tick only; the error is logged and all four run again next tick.
            try {
                BattleWatcher.tick(client);
                MegaCinematic.tick(client);
                TurnTimer.tick(client);
                BadgeObtainCinematic.tick(client);
            } catch (Throwable watcherEx) {
                LOGGER.error("Battle watcher failed", watcherEx);
            }
        });
    }
}
