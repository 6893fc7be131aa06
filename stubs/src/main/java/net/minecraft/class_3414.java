/* Stand-in for Minecraft's SoundEvent (intermediary class_3414): a sound id; equal when the
 * ids are equal. */
package net.minecraft;

public final class class_3414 {
    /** Host part. */
    public final class_2960 id;

    private class_3414(class_2960 id) {
        this.id = id;
    }

    public static class_3414 method_47908(class_2960 id) {
        return new class_3414(id);
    }

    /** Host part: the same as the id field. */
    public class_2960 getId() {
        return id;
    }
}
