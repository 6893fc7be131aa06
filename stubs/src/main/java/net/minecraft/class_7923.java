/* Stand-in for Minecraft's Registries (intermediary class_7923): the item and sound event
 * registries, filled by the vanilla Items and SoundEvents classes when first used. */
package net.minecraft;

public final class class_7923 {
    /** ITEM, defaulting to minecraft:air. */
    public static final class_7922<class_1792> field_41178 =
            new class_7922<>(class_2960.method_60655("minecraft", "air"));
    /** SOUND_EVENT */
    public static final class_2378<class_3414> field_41172 = new class_2378.Simple<>();

    static {
        try {
            Class.forName("net.minecraft.class_1802");
            Class.forName("net.minecraft.class_3417");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("vanilla registry content missing", e);
        }
    }

    private class_7923() {
    }
}
