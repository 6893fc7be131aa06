/* Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a server
   command (maybe no player) and in which world. */
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2168 {
    private final class_3222 player;
    private final class_3218 world;

    public class_2168(class_3222 player, class_3218 world) {
        this.player = player;
        this.world = world;
    }

    /** Host part. */
    public class_3218 getWorld() {
        return world;
    }

    /** getPlayerOrThrow */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException(class_2561.method_43470("A player is required to run this command here"));
        }
        return player;
    }
}
