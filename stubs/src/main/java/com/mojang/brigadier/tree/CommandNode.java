/* Stand-in for Brigadier's command tree nodes, folded into one class: a literal word (type null)
   or a typed argument, with an optional command and child nodes. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command) {
        this.name = name;
        this.type = type;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    /** The argument type, or null for a literal node. */
    public ArgumentType<?> getType() {
        return type;
    }

    public boolean isLiteral() {
        return type == null;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** Adds a child; a child of the same name and kind is merged into the existing one. */
    public void addChild(CommandNode<S> node) {
        for (CommandNode<S> existing : children) {
            if (existing.name.equals(node.name) && existing.isLiteral() == node.isLiteral()) {
                if (node.command != null) {
                    existing.command = node.command;
                }
                for (CommandNode<S> grandChild : node.children) {
                    existing.addChild(grandChild);
                }
                return;
            }
        }
        children.add(node);
    }
}
