/* Stand-in for Minecraft's GameRenderer (intermediary class_757): only the field of view, read
 * from the client's options. */
package net.minecraft;

public class class_757 {
    private final class_310 client;

    public class_757(class_310 client) {
        this.client = client;
    }

    /** Field of view in degrees; a mixin target (RETURN). */
    public double method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return (double) client.field_1690.fov;
    }
}
