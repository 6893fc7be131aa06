/* Stand-in for Minecraft's Screen (intermediary class_437): a titled drawable whose own render
 * draws nothing. */
package net.minecraft;

public abstract class class_437 implements class_4068 {
    /** The screen title. */
    protected final class_2561 field_22785;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
