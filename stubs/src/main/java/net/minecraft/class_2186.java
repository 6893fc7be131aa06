/* Stand-in for Minecraft's EntityArgumentType (intermediary class_2186): a player argument,
   read as one word and looked up by name among the source world's players. */
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<String> {
    private class_2186() {}

    /** player */
    public static class_2186 method_9305() {
        return new class_2186();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException(class_2561.method_43470("Expected a player name"));
        return name;
    }

    /** getPlayer */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String wanted = context.getArgument(name, String.class);
        class_3218 world = context.getSource().getWorld();
        if (world != null) {
            for (class_3222 p : world.method_18456()) {
                if (p.method_5477().getString().equals(wanted)) return p;
            }
        }
        throw new CommandSyntaxException(class_2561.method_43470("No player was found"));
    }
}
