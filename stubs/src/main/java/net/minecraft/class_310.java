/* Stand-in for Minecraft's MinecraftClient (intermediary class_310): a lazily created singleton
 * holding the client's player, world, screen, options and managers; no game loop. */
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    /** The local player; null until a world is joined. */
    public class_746 field_1724;
    /** The client world; null until a world is joined. */
    public class_638 field_1687;
    /** The open screen, or null. */
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();

    // Host part: the render objects a harness drives.
    public final class_4184 camera = new class_4184();
    public final class_757 gameRenderer = new class_757(this);
    public final class_329 inGameHud = new class_329();

    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final class_1041 window = new class_1041(480, 270);

    private class_310() {
    }

    public static synchronized class_310 method_1551() {
        if (instance == null) {
            instance = new class_310();
        }
        return instance;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_1041 method_22683() {
        return window;
    }
}
