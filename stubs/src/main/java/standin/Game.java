/*
 * Stand-in for the game's own side of the loop (Minecraft's client and integrated server): the
 * host's part that starts the loader, joins a world, runs client ticks and frames in the game's
 * order, types commands, presses keys, runs server commands and item use, and begins and ends
 * battles as Cobblemon does on the client.
 */
package standin;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.loader.impl.ModLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_5498;
import net.minecraft.class_572;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_9779;

public final class Game {
    private Game() {}

    private static final class_7157 REGISTRY_ACCESS = new class_7157() {};
    private static final class_9779 TICK_COUNTER = new class_9779() {};

    private static CommandDispatcher<FabricClientCommandSource> clientCommands;
    private static CommandDispatcher<class_2168> serverCommands;
    private static class_3218 serverWorld;
    /** Field of view the game renderer gave on the last frame, after any mixin. */
    public static double lastFov;

    public static class_310 client() {
        return class_310.method_1551();
    }

    /** Loads the mod through fabric.mod.json: main, then client entrypoints (once per run). */
    public static void boot() {
        ModLoader.launch();
    }

    /** Joins a fresh client world as a local player; the client commands are registered anew. */
    public static class_746 joinWorld(String name) {
        class_310 mc = client();
        class_638 world = new class_638();
        class_746 player = new class_746(world, name);
        world.addEntity(player);
        mc.field_1687 = world;
        mc.field_1724 = player;
        mc.field_1755 = null;
        clientCommands = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, REGISTRY_ACCESS);
        return player;
    }

    /** Leaves the world: no player, no world, no screen. */
    public static void leaveWorld() {
        class_310 mc = client();
        mc.field_1724 = null;
        mc.field_1687 = null;
        mc.field_1755 = null;
    }

    /** One client tick: the world's entities age and settle, then the end-of-tick listeners run. */
    public static void tick() {
        class_310 mc = client();
        if (mc.field_1687 != null) {
            for (class_1297 entity : mc.field_1687.method_18112()) {
                entity.resetPosition();
                entity.field_6012++;
            }
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /**
     * One frame in the game's order: camera setup, field of view, HUD, then the open screen.
     * Returns what was drawn.
     */
    public static class_332 frame(float delta) {
        class_310 mc = client();
        class_332 ctx = new class_332(mc.method_22683().method_4486(), mc.method_22683().method_4502());
        if (mc.field_1724 != null && mc.field_1687 != null) {
            boolean thirdPerson = mc.field_1690.method_31044() != class_5498.field_26664;
            mc.camera.method_19321(mc.field_1687, mc.field_1724, thirdPerson,
                    mc.field_1690.method_31044() == class_5498.field_26666, delta);
            lastFov = mc.gameRenderer.method_3196(mc.camera, delta, true);
            mc.inGameHud.method_1753(ctx, TICK_COUNTER);
        }
        if (mc.field_1755 != null) mc.field_1755.method_25394(ctx, 0, 0, delta);
        return ctx;
    }

    /** Sets up a humanoid model for the entity, as its renderer does each frame. */
    public static class_572<class_1309> setupModel(class_1309 entity) {
        class_572<class_1309> model = new class_572<>();
        model.method_17087(entity, 0f, 0f, entity.field_6012, 0f, 0f);
        return model;
    }

    /** Presses a key once: every binding on that key counts one press. */
    public static void pressKey(int key) {
        for (class_304 binding : KeyBindingHelper.BINDINGS) {
            if (binding.code == key) binding.press();
        }
    }

    /** Types a client command (without the slash), as the chat screen sends it. */
    public static int typeCommand(String command) throws CommandSyntaxException {
        return clientCommands.execute(command, new ClientSource());
    }

    /** Starts the integrated server: a server world and its command registration. */
    public static class_3218 startServer() {
        serverWorld = new class_3218();
        serverCommands = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(serverCommands, REGISTRY_ACCESS,
                class_2170.class_5364.field_25420);
        return serverWorld;
    }

    /** Adds a player to the server world at a position. */
    public static class_3222 addServerPlayer(String name, double x, double y, double z) {
        class_3222 player = new class_3222(serverWorld, name);
        player.setPosition(x, y, z);
        serverWorld.addEntity(player);
        return player;
    }

    /** A player runs a server command (without the slash). */
    public static int runServerCommand(class_3222 player, String command) throws CommandSyntaxException {
        return serverCommands.execute(command, new class_2168(player, player.method_51469()));
    }

    /** A player uses the item in a hand; returns the callbacks' result. */
    public static class_1271<class_1799> useItem(class_1657 player, class_1268 hand) {
        return UseItemCallback.EVENT.invoker().interact(player, player.method_37908(), hand);
    }

    /** A slot of the local player's inventory is set, as the server's inventory sync does. */
    public static void setSlot(int slot, class_1799 stack) {
        client().field_1724.method_31548().method_5447(slot, stack);
    }

    /** Cobblemon begins a battle on the client: it sets the battle and opens the battle screen. */
    public static void beginBattle(ClientBattle battle) {
        CobblemonClient.INSTANCE.setBattle(battle);
        client().field_1755 = new BattleGUI();
    }

    /** Cobblemon ends the client battle: the battle is dropped and the screen closed. */
    public static void endBattle() {
        CobblemonClient.INSTANCE.setBattle(null);
        client().field_1755 = null;
    }

    /** The command source the client commands run with: feedback goes to the player's chat. */
    private static final class ClientSource implements FabricClientCommandSource {
        @Override public void sendFeedback(class_2561 message) { getPlayer().chatMessages.add(message); }
        @Override public void sendError(class_2561 message) { getPlayer().chatMessages.add(message); }
        @Override public class_310 getClient() { return client(); }
        @Override public class_746 getPlayer() { return client().field_1724; }
    }
}
