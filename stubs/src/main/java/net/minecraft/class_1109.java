/* Stand-in for Minecraft's PositionedSoundInstance (intermediary class_1109): a sound at a
 * point, or a non-positional one (method_4757, MASTER category). */
package net.minecraft;

public class class_1109 extends class_1102 {
    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, class_5819 random,
                      double x, double y, double z) {
        this(sound.getId(), category, volume, pitch, random, false, 0, class_1113.class_1114.field_5476,
                x, y, z, false);
    }

    public class_1109(class_2960 id, class_3419 category, float volume, float pitch, class_5819 random,
                      boolean repeat, int repeatDelay, class_1113.class_1114 attenuationType,
                      double x, double y, double z, boolean relative) {
        super(id, category, random);
        this.volume = volume;
        this.pitch = pitch;
        this.repeat = repeat;
        this.repeatDelay = repeatDelay;
        this.attenuationType = attenuationType;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    /** A non-positional sound; note the argument order: pitch before volume. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound.getId(), class_3419.field_15250, volume, pitch, class_5819.method_43047(),
                false, 0, class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true);
    }
}
