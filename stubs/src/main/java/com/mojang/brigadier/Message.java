/* Stand-in for Brigadier's Message: a piece of text that can be shown to the user.
   Minecraft's Text (class_2561) extends it. */
package com.mojang.brigadier;

public interface Message {
    String getString();
}
