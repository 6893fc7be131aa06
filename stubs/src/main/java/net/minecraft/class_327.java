/* Stand-in for Minecraft's TextRenderer (intermediary class_327): a fixed 6 px per character. */
package net.minecraft;

public class class_327 {
    private static final int CHAR_WIDTH = 6;

    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }
}
