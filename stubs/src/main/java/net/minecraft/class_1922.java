/* Stand-in for Minecraft's BlockView (intermediary class_1922): a world with no blocks, so a
   ray cast always misses. */
package net.minecraft;

public interface class_1922 {
    /** raycast: misses, ending at the context's end point. */
    default class_3965 method_17742(class_3959 context) {
        return new class_3965(context.getEnd(), true);
    }
}
