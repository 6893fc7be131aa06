/* Stand-in for Minecraft's SoundEvents (intermediary class_3417): the one vanilla sound the mod
 * uses, registered in class_7923.field_41172. */
package net.minecraft;

public final class class_3417 {
    /** ITEM_SPYGLASS_USE */
    public static final class_3414 field_26972 = register("item.spyglass.use");

    private class_3417() {
    }

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_7923.field_41172.register(id, class_3414.method_47908(id));
    }
}
