/* Stand-in for Minecraft's DustParticleEffect (intermediary class_2390): a coloured dust
   particle. */
package net.minecraft;

import org.joml.Vector3f;

public class class_2390 extends class_9679 {
    private final Vector3f color;

    public class_2390(Vector3f color, float scale) {
        super(scale);
        this.color = new Vector3f(color);
    }

    /** Host part: a copy of the RGB colour (0..1). */
    public Vector3f getColor() {
        return new Vector3f(color);
    }
}
