/* Stand-in for Minecraft's InGameHud (intermediary class_329): the vanilla HUD draws nothing
 * here; its render method exists for the mod's mixin (TAIL). */
package net.minecraft;

import java.util.Objects;

public class class_329 {
    public void method_1753(class_332 context, class_9779 tickCounter) {
        Objects.requireNonNull(context, "context");
    }
}
