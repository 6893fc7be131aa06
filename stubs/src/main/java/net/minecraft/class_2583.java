/* Stand-in for Minecraft's Style (intermediary class_2583): an immutable bold/italic pair
 * (null = unset). */
package net.minecraft;

public final class class_2583 {
    private final Boolean bold;
    private final Boolean italic;

    class_2583() {
        this(null, null);
    }

    private class_2583(Boolean bold, Boolean italic) {
        this.bold = bold;
        this.italic = italic;
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(bold, italic);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(bold, italic);
    }
}
