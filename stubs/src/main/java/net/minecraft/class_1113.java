/* Stand-in for Minecraft's SoundInstance interface (intermediary class_1113): only the sound id,
 * plus the attenuation type enum. */
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();

    /** Stand-in for SoundInstance.AttenuationType. */
    enum class_1114 {
        /** NONE */
        field_5478,
        /** LINEAR */
        field_5476
    }
}
