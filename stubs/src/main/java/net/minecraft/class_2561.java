/* Stand-in for Minecraft's Text interface (intermediary class_2561): factories for literal,
 * translatable and empty texts; class_5250 is the implementation. */
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message, class_5348 {
    static class_5250 method_43471(String key) {
        return new class_5250(new class_2588(key, new Object[0]));
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(new class_2588(key, args));
    }

    static class_5250 method_43470(String text) {
        return new class_5250(new class_7417.Literal(text));
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    class_7417 method_10851();

    class_5250 method_27661();
}
