/* Stand-in for Minecraft's Formatting enum (intermediary class_124): the two colours used. */
package net.minecraft;

public enum class_124 {
    /** GREEN */
    field_1060,
    /** RED */
    field_1061
}
