/* Stand-in for Minecraft's MatrixStack (intermediary class_4587): no maths, only the push/pop
 * depth, so unbalanced pops show up. */
package net.minecraft;

import org.joml.Quaternionf;

public class class_4587 {
    private int depth;

    /** Host part: pushes minus pops so far. */
    public int depth() {
        return depth;
    }

    public void method_22903() {
        depth++;
    }

    public void method_22909() {
        if (depth == 0) {
            throw new IllegalStateException("MatrixStack popped more than pushed");
        }
        depth--;
    }

    public void method_46416(float x, float y, float z) {
    }

    public void method_22905(float x, float y, float z) {
    }

    public void method_22907(Quaternionf rotation) {
    }
}
