/* Stand-in for Minecraft's ParticleType (intermediary class_2396): base of particle kinds. */
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    protected class_2396() {}
}
