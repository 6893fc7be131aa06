/* Stand-in for Minecraft's AbstractSoundInstance (intermediary class_1102): the common sound
 * settings; getters named plainly for the harness. */
package net.minecraft;

/**
 * Holds the shared sound settings; volume and pitch start at 1, and only the id, volume, pitch and
 * category can be read back.
 */
public abstract class class_1102 implements class_1113 {
    protected final class_2960 id;
    protected final class_3419 category;
    protected final class_5819 random;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x;
    protected double y;
    protected double z;
    protected boolean repeat;
    protected int repeatDelay;
    protected class_1113.class_1114 attenuationType = class_1113.class_1114.field_5476;
    protected boolean relative;

    protected class_1102(class_2960 id, class_3419 category, class_5819 random) {
        this.id = id;
        this.category = category;
        this.random = random;
    }

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        this(sound.getId(), category, random);
    }

    @Override
    public class_2960 method_4775() {
        return id;
    }

    /** Host part. */
    public float getVolume() {
        return volume;
    }

    /** Host part. */
    public float getPitch() {
        return pitch;
    }

    /** Host part. */
    public class_3419 getCategory() {
        return category;
    }
}
