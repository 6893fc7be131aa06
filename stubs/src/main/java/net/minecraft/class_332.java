/* Stand-in for Minecraft's DrawContext (intermediary class_332): draws nothing, records every
 * text, texture, item, fill and entity drawn, for the harness to read. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    // Host part: what was drawn, in order.
    public final List<String> texts = new ArrayList<>();
    public final List<class_2960> textures = new ArrayList<>();
    public final List<class_1799> items = new ArrayList<>();
    /** {x1, y1, x2, y2, color}; gradients add a sixth element, the end color. */
    public final List<int[]> fills = new ArrayList<>();
    public final List<class_1309> entities = new ArrayList<>();

    private final int scaledWidth;
    private final int scaledHeight;
    private final class_4587 matrices = new class_4587();

    public class_332(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    public int method_51421() {
        return scaledWidth;
    }

    public int method_51443() {
        return scaledHeight;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new int[] {x1, y1, x2, y2, color});
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        fills.add(new int[] {x1, y1, x2, y2, colorStart, colorEnd});
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        textures.add(texture);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        textures.add(texture);
    }

    /** Returns the x just past the drawn text. */
    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        return x + textRenderer.method_1727(text);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        items.add(stack);
    }
}
