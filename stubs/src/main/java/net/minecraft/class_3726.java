/* Stand-in for Minecraft's ShapeContext (intermediary class_3726): an opaque token passed to
   ray casts. */
package net.minecraft;

public interface class_3726 {
    /** absent */
    static class_3726 method_16194() {
        return new class_3726() {};
    }
}
