/* Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): records the chat
 * commands the client sends instead of sending them. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_634 {
    /** Host part: every command passed to method_45730, in order (without a leading slash). */
    public final List<String> sentCommands = new ArrayList<>();

    public void method_45730(String command) {
        sentCommands.add(command);
    }
}
