/* Stand-in for Minecraft's Items (intermediary class_1802): the vanilla items the mod names,
   registered in class_7923.field_41178. */
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    /** AIR */
    public static final class_1792 field_8162 = register("air");
    /** SNOWBALL */
    public static final class_1792 field_8543 = register("snowball");
    /** SPYGLASS */
    public static final class_1792 field_27070 = register("spyglass");

    private static class_1792 register(String path) {
        return class_7923.field_41178.register(class_2960.method_60655("minecraft", path), new class_1792());
    }
}
