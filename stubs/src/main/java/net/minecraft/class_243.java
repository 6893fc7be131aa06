/* Stand-in for Minecraft's Vec3d (intermediary class_243): an immutable 3D vector with
   plain vector maths. */
package net.minecraft;

import org.joml.Vector3f;

/**
 * Vector maths as in Vec3d, except that fromPolar here works in double precision with Math.sin and
 * Math.cos, whereas Minecraft uses float sine-table lookups, so look vectors can differ slightly
 * in the last digits.
 */
public class class_243 {
    /** ZERO */
    public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);

    /** x */
    public final double field_1352;
    /** y */
    public final double field_1351;
    /** z */
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public class_243(Vector3f v) {
        this(v.x, v.y, v.z);
    }

    /** fromPolar(pitch, yaw), degrees: the look vector for that rotation. */
    public static class_243 method_1030(float pitch, float yaw) {
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(yaw);
        double cp = Math.cos(p);
        return new class_243(-Math.sin(w) * cp, -Math.sin(p), Math.cos(w) * cp);
    }

    /** add */
    public class_243 method_1019(class_243 o) {
        return method_1031(o.field_1352, o.field_1351, o.field_1350);
    }

    /** add */
    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    /** subtract */
    public class_243 method_1020(class_243 o) {
        return method_1031(-o.field_1352, -o.field_1351, -o.field_1350);
    }

    /** multiply */
    public class_243 method_1021(double f) {
        return new class_243(field_1352 * f, field_1351 * f, field_1350 * f);
    }

    /** distanceTo */
    public double method_1022(class_243 o) {
        return Math.sqrt(method_1025(o));
    }

    /** squaredDistanceTo */
    public double method_1025(class_243 o) {
        double dx = o.field_1352 - field_1352;
        double dy = o.field_1351 - field_1351;
        double dz = o.field_1350 - field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    /** dotProduct */
    public double method_1026(class_243 o) {
        return field_1352 * o.field_1352 + field_1351 * o.field_1351 + field_1350 * o.field_1350;
    }

    /** crossProduct */
    public class_243 method_1036(class_243 o) {
        return new class_243(
                field_1351 * o.field_1350 - field_1350 * o.field_1351,
                field_1350 * o.field_1352 - field_1352 * o.field_1350,
                field_1352 * o.field_1351 - field_1351 * o.field_1352);
    }

    /** lengthSquared */
    public double method_1027() {
        return method_1026(this);
    }

    /** length */
    public double method_1033() {
        return Math.sqrt(method_1027());
    }

    /** normalize; a (near) zero vector gives ZERO. */
    public class_243 method_1029() {
        double len = method_1033();
        return len < 1.0E-5 ? field_1353 : method_1021(1.0 / len);
    }

    /** negate */
    public class_243 method_22882() {
        return method_1021(-1.0);
    }

    /** lerp: this + (to - this) * delta */
    public class_243 method_35590(class_243 to, double delta) {
        return new class_243(
                field_1352 + (to.field_1352 - field_1352) * delta,
                field_1351 + (to.field_1351 - field_1351) * delta,
                field_1350 + (to.field_1350 - field_1350) * delta);
    }
}
