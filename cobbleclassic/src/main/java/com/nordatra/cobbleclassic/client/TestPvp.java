/*
 * Client commands pvpteste and pvptest take an optional one-word trainer, defaulting to
 * DEFAULT_TRAINER. They send "rctmod trainer summon <trainer>" as a chat command and arm a test
 * window. While the window is armed or active is set, MusicDirector plays PVP for pvn music.
 * consume turns the window into active once; nothing in this class sets active back to false.
 */
package com.nordatra.cobbleclassic.client;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class TestPvp {
    private TestPvp() {}

    public static final String DEFAULT_TRAINER = "rival_terry_01aa";

    /**
     * 3 × 60 × 1000 = 180000 ms, three minutes.
     */
    private static final long ARM_MS = 3 * 60 * 1000L;

    /**
     * Zero means disarmed, because the current time in milliseconds is always above it.
     */
    private static long armedUntil;

    public static boolean active;

    public static boolean armed() {
        return System.currentTimeMillis() < armedUntil;
    }

    /**
     * Single use: the first call inside the window returns true and sets active, and later calls
     * return false until run arms it again.
     */
    public static boolean consume() {
        if (!armed()) return false;
        armedUntil = 0L;
        active = true;
        return true;
    }

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, buildContext) -> {
            // Both spellings get the same command tree, with or without the treinador word.
            for (String name : new String[] {"pvpteste", "pvptest"}) {
                dispatcher.register(ClientCommandManager.literal(name)
                        .executes(ctx -> run(ctx.getSource(), DEFAULT_TRAINER))
                        .then(ClientCommandManager.argument("treinador", StringArgumentType.word())
                                .executes(ctx -> run(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "treinador")))));
            }
        });
    }

    private static int run(FabricClientCommandSource source, String trainer) {
        class_310 mc = class_310.method_1551();
        // With no player, returns 0 without arming or sending anything.
        if (mc.field_1724 == null) return 0;
        // Rerunning resets the window to three minutes from now, not from the first run.
        armedUntil = System.currentTimeMillis() + ARM_MS;
        mc.field_1724.field_3944.method_45730("rctmod trainer summon " + trainer);
        source.sendFeedback(class_2561.method_43469("cobbleclassic.pvptest.ok", trainer));
        return 1;
    }
}
