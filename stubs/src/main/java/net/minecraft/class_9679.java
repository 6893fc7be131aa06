/* Stand-in for Minecraft's AbstractDustParticleEffect (intermediary class_9679): a dust
   particle's size. */
package net.minecraft;

public abstract class class_9679 implements class_2394 {
    private final float scale;

    protected class_9679(float scale) {
        this.scale = scale;
    }

    /** Host part. */
    public float getScale() {
        return scale;
    }
}
