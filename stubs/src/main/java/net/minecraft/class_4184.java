/* Stand-in for Minecraft's Camera (intermediary class_4184): position and rotation, placed at
 * the focused entity's eyes (and 4 blocks back in third person, without collision). */
package net.minecraft;

import org.joml.Vector3f;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;

    /** Setup for a frame; a mixin target (TAIL). */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson,
                             boolean inverseView, float tickDelta) {
        class_243 feet = focusedEntity.method_30950(tickDelta);
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        method_19322(feet.method_1031(0.0, 0.85 * focusedEntity.method_17682(), 0.0));
        if (thirdPerson) {
            if (inverseView) {
                method_19325(yaw + 180.0F, -pitch);
            }
            double yawRad = Math.toRadians(yaw);
            double pitchRad = Math.toRadians(pitch);
            double cosPitch = Math.cos(pitchRad);
            double back = -4.0;
            method_19322(pos.method_1031(-Math.sin(yawRad) * cosPitch * back,
                    -Math.sin(pitchRad) * back, Math.cos(yawRad) * cosPitch * back));
        }
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    protected void method_19322(class_243 pos) {
        this.pos = pos;
    }

    public class_243 method_19326() {
        return pos;
    }

    public float method_19330() {
        return yaw;
    }

    public float method_19329() {
        return pitch;
    }

    /** Forward direction on the XZ plane, from the yaw alone. */
    public Vector3f method_19335() {
        double yawRad = Math.toRadians(yaw);
        return new Vector3f((float) -Math.sin(yawRad), 0.0F, (float) Math.cos(yawRad));
    }
}
