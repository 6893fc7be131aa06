/* Stand-in for Minecraft's InventoryScreen (intermediary class_490): only the static entity
 * drawing helper, which records the entity on the draw context. */
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_490 {
    private class_490() {
    }

    public static void method_48472(class_332 context, float x, float y, float size, Vector3f translation,
                                    Quaternionf rotation, Quaternionf cameraRotation, class_1309 entity) {
        context.entities.add(entity);
    }
}
