/* Stand-in for Minecraft's MathHelper (intermediary class_3532): the few static helpers
   the mod calls, computed for real. */
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    /** clamp */
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** lerp(delta, start, end) */
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** lerp(delta, start, end) */
    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** wrapDegrees: the same angle in [-180, 180). */
    public static float method_15393(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** atan2(y, x) */
    public static double method_15349(double y, double x) {
        return Math.atan2(y, x);
    }
}
