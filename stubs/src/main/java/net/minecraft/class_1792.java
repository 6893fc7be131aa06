/* Stand-in for Minecraft's Item (intermediary class_1792): an item kind, known by its id in
   class_7923.field_41178. */
package net.minecraft;

public class class_1792 implements class_1935 {
    public class_1792() {}

    @Override
    public class_1792 method_8389() {
        return this;
    }
}
