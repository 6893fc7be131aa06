/* Stand-in for Minecraft's TypedActionResult (intermediary class_1271): a value plus whether
   the action succeeded. */
package net.minecraft;

public final class class_1271<T> {
    /** Host part. */
    public final T value;
    /** Host part: true for success, false for pass. */
    public final boolean success;

    private class_1271(T value, boolean success) {
        this.value = value;
        this.success = success;
    }

    /** pass */
    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>(value, false);
    }

    /** success */
    public static <T> class_1271<T> method_22427(T value) {
        return new class_1271<>(value, true);
    }
}
