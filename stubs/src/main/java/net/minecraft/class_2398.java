/* Stand-in for Minecraft's ParticleTypes (intermediary class_2398): the simple particle kinds
   the mod spawns. */
package net.minecraft;

public final class class_2398 {
    private class_2398() {}

    /** END_ROD */
    public static final class_2400 field_11207 = new class_2400();
    /** FIREWORK */
    public static final class_2400 field_11248 = new class_2400();
    /** FLASH */
    public static final class_2400 field_17909 = new class_2400();
    /** ELECTRIC_SPARK */
    public static final class_2400 field_29644 = new class_2400();
}
