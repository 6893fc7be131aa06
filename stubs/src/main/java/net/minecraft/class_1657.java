/* Stand-in for Minecraft's PlayerEntity (intermediary class_1657): a named living entity with
   an inventory and lists of the messages it was sent. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
    private final String playerName;
    private final class_1661 inventory = new class_1661(this);

    /** Host part: messages sent to chat (method_7353 with overlay false). */
    public final List<class_2561> chatMessages = new ArrayList<>();
    /** Host part: messages sent to the action bar (method_7353 with overlay true). */
    public final List<class_2561> overlayMessages = new ArrayList<>();

    public class_1657(class_1937 world, String name) {
        super(world);
        this.playerName = name;
    }

    @Override
    protected String defaultName() {
        return playerName;
    }

    /** sendMessage */
    public void method_7353(class_2561 message, boolean overlay) {
        (overlay ? overlayMessages : chatMessages).add(message);
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** The main hand is the selected inventory slot. */
    @Override
    public class_1799 method_5998(class_1268 hand) {
        if (hand == class_1268.field_5808) return inventory.field_7547.get(inventory.field_7545);
        return super.method_5998(hand);
    }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) inventory.field_7547.set(inventory.field_7545, stack);
        else super.method_6122(hand, stack);
    }
}
