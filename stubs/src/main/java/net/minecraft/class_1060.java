/* Stand-in for Minecraft's TextureManager (intermediary class_1060): there are no textures to
 * free, so destroying one is only recorded. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1060 {
    /** Host part: every texture id destroyed, in order. */
    public final List<class_2960> destroyed = new ArrayList<>();

    public void method_4615(class_2960 id) {
        destroyed.add(id);
    }
}
