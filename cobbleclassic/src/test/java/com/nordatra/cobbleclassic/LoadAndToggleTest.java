/*
 * Jobs 1 and 2: boot through fabric.mod.json registers the key, client and server commands and
 * the item-use callback and applies every mixin of cobbleclassic.mixins.json; pressing V and
 * ticking toggles the battle camera with action-bar feedback.
 */
package com.nordatra.cobbleclassic;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.battles.BattleRegistry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordatra.cobbleclassic.client.BattleCamState;
import com.nordatra.cobbleclassic.client.CobbleClassicClient;

import java.io.InputStreamReader;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.impl.MixinAgent;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_304;
import net.minecraft.class_3222;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.MixinEnvironment;

import standin.Game;

class LoadAndToggleTest {
    /**
     * Reads the translation key of a translatable text; a text without a translatable content
     * fails the cast.
     */
    static String key(class_2561 t) {
        return ((class_2588) t.method_10851()).method_11022();
    }

    static List<String> keys(List<class_2561> msgs) {
        return msgs.stream().map(LoadAndToggleTest::key).toList();
    }

    @Test
    void bootRegistersKeyCommandsUseCallbackAndAppliesEveryMixin() throws Exception {
        Fixture.fresh();
        class_304 v = CobbleClassicClient.toggleCamKey;
        assertTrue(KeyBindingHelper.BINDINGS.contains(v), "client entrypoint ran");
        assertEquals("key.cobbleclassic.toggle_cam", v.translationKey);
        assertEquals(GLFW.GLFW_KEY_V, v.code);
        assertEquals("category.cobbleclassic.main", v.category);
        // client commands exist (no player: they answer 0 instead of failing to parse)
        Game.leaveWorld();
        assertEquals(0, Game.typeCommand("pvptest"));
        assertEquals(0, Game.typeCommand("pvpteste"));
        Fixture.fresh();

        // main entrypoint: both server commands and the spyglass use
        Game.startServer();
        // The battle registry is cleared, so both server commands find no battle to watch.
        BattleRegistry.clear();
        class_3222 p = Game.addServerPlayer("Watcher", 0, 64, 0);
        assertEquals(0, Game.runServerCommand(p, "watchbattle"));
        assertEquals(0, Game.runServerCommand(p, "assistir"));
        // Sneaking with this item in the main hand triggers the use callback, which succeeds and
        // adds a third message, "none_seen", after the two from the commands.
        p.setSneaking(true);
        p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_27070));
        assertTrue(Game.useItem(p, class_1268.field_5808).success);
        assertEquals(List.of("cobbleclassic.watch.none", "cobbleclassic.watch.none",
                "cobbleclassic.watch.none_seen"), keys(p.overlayMessages));

        // audit() applies all pending mixins. Each name listed under "mixins", "client" or
        // "server" in the config must then be applied under the config's package, and the listed
        // names must total 9.
        MixinEnvironment.getCurrentEnvironment().audit();
        JsonObject cfg;
        try (var in = new InputStreamReader(getClass().getResourceAsStream("/cobbleclassic.mixins.json"))) {
            cfg = new JsonParser().parse(in).getAsJsonObject();
        }
        String pkg = cfg.get("package").getAsString();
        int n = 0;
        for (String side : new String[] {"mixins", "client", "server"}) {
            if (!cfg.has(side)) continue;
            for (JsonElement m : cfg.getAsJsonArray(side)) {
                n++;
                assertTrue(MixinAgent.applied().contains(pkg + "." + m.getAsString()), m + " applied");
            }
        }
        assertEquals(9, n);
    }

    @Test
    void eachPressFlipsTheCameraAndSaysSo() {
        class_746 player = Fixture.fresh();
        // Each press needs a tick to be handled: the first turns the camera off, the second turns
        // it on, and each posts its action-bar key.
        Game.pressKey(GLFW.GLFW_KEY_V);
        Game.tick();
        assertFalse(BattleCamState.isBattleCamEnabled);
        Game.pressKey(GLFW.GLFW_KEY_V);
        Game.tick();
        assertTrue(BattleCamState.isBattleCamEnabled);
        assertEquals(List.of("cobbleclassic.cam.off", "cobbleclassic.cam.on"), keys(player.overlayMessages));
    }

    @Test
    void twoPressesInOneTickCancelAndNoPlayerStillFlipsSilently() {
        class_746 player = Fixture.fresh();
        // Two presses in one tick flip the camera twice, so it ends enabled as fresh() left it,
        // yet both messages are posted.
        Game.pressKey(GLFW.GLFW_KEY_V);
        Game.pressKey(GLFW.GLFW_KEY_V);
        Game.tick();
        assertTrue(BattleCamState.isBattleCamEnabled);
        assertEquals(2, player.overlayMessages.size());

        Game.leaveWorld();
        // With no player the camera still flips to off but posts no message; fresh() then rejoins
        // and enables the camera for later tests.
        Game.pressKey(GLFW.GLFW_KEY_V);
        Game.tick();
        assertFalse(BattleCamState.isBattleCamEnabled);
        assertEquals(2, player.overlayMessages.size());
        Fixture.fresh();
    }
}
