/* Stand-in for Minecraft's PlayerInventory (intermediary class_1661): the 36 main slots of a
   player, with the selected hotbar slot. */
package net.minecraft;

public class class_1661 {
    /** player */
    public final class_1657 field_7546;
    /** selectedSlot */
    public int field_7545;
    /** main */
    public final class_2371<class_1799> field_7547 = class_2371.ofSize(36, class_1799.field_8037);

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    /** getStack; EMPTY outside the slots. */
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < field_7547.size() ? field_7547.get(slot) : class_1799.field_8037;
    }

    /** size */
    public int method_5439() {
        return field_7547.size();
    }

    /** setStack (a mixin target: the mod injects at HEAD). */
    public void method_5447(int slot, class_1799 stack) {
        if (slot >= 0 && slot < field_7547.size()) field_7547.set(slot, stack);
    }
}
