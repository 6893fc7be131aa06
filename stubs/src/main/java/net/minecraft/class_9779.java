/* Stand-in for Minecraft's RenderTickCounter interface (intermediary class_9779): only passed
 * through to the HUD render. */
package net.minecraft;

public interface class_9779 {
}
