/* Stand-in for Brigadier's CommandDispatcher: holds the registered command trees, parses an input
   line against them (space-separated; literals match whole words, arguments parse with their
   type) and runs the command of the deepest node reached. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        for (CommandNode<S> child : root.getChildren()) {
            if (child.getName().equals(command.getLiteral())) {
                return child;
            }
        }
        throw new IllegalStateException("registered literal not found: " + command.getLiteral());
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /**
     * Parses {@code input} and runs the command of the last node matched.
     *
     * @throws CommandSyntaxException for an unknown or incomplete command, an argument that fails
     *         to parse, or input left over that no child node accepts
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw error("Expected whitespace to end one argument", reader);
                }
                reader.skip();
            }
            CommandNode<S> next = matchChild(node, reader, arguments);
            if (next == null) {
                throw error(node == root ? "Unknown command" : "Incorrect argument for command", reader);
            }
            node = next;
        }
        if (node == root || node.getCommand() == null) {
            throw error("Unknown or incomplete command", reader);
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** Literals are tried first, then arguments in registration order; the first that fits wins. */
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String remaining = reader.getRemaining();
        int space = remaining.indexOf(' ');
        String word = space < 0 ? remaining : remaining.substring(0, space);
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.getName().equals(word)) {
                reader.setCursor(start + word.length());
                return child;
            }
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral()) {
                continue;
            }
            try {
                Object value = child.getType().parse(reader);
                if (!reader.canRead() || reader.peek() == ' ') {
                    arguments.put(child.getName(), value);
                    return child;
                }
                failure = error("Expected whitespace to end one argument", reader);
            } catch (CommandSyntaxException e) {
                failure = e;
            }
            reader.setCursor(start);
        }
        if (failure != null) {
            throw failure;
        }
        return null;
    }

    private static CommandSyntaxException error(String what, StringReader reader) {
        String text = what + " at position " + reader.getCursor() + ": " + reader.getString();
        return new CommandSyntaxException(() -> text);
    }
}
