/* Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the local player, with
   its network handler. */
package net.minecraft;

public class class_746 extends class_742 {
    /** networkHandler */
    public final class_634 field_3944 = new class_634();

    public class_746(class_638 world, String name) {
        super(world, name);
    }
}
