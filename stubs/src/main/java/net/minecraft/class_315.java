/* Stand-in for Minecraft's GameOptions (intermediary class_315): perspective, the distortion
 * effect scale (fixed at 1.0) and the field of view. */
package net.minecraft;

public class class_315 {
    /** Host part: field of view in degrees, returned by class_757.method_3196. */
    public int fov = 70;

    private class_5498 perspective = class_5498.field_26664;
    private final class_7172<Double> distortionEffectScale = new class_7172<>(1.0);

    public class_5498 method_31044() {
        return perspective;
    }

    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }

    public class_7172<Double> method_42453() {
        return distortionEffectScale;
    }
}
