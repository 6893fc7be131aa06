/* Stand-in for Minecraft's TextContent interface (intermediary class_7417): the content of one
 * text node, with its plain (translated) string. */
package net.minecraft;

public interface class_7417 {
    String getString();

    /** Literal content (stand-in helper, not an intermediary class). */
    record Literal(String text) implements class_7417 {
        @Override
        public String getString() {
            return text;
        }
    }
}
