/* Stand-in for Minecraft's Random interface (intermediary class_5819): only created and passed
 * along by the mod, never drawn from. */
package net.minecraft;

public interface class_5819 {
    static class_5819 method_43047() {
        return new class_5819() {
        };
    }
}
