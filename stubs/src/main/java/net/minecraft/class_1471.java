/* Stand-in for Minecraft's TameableShoulderEntity (intermediary class_1471): Cobblemon's
   PokemonEntity extends it. */
package net.minecraft;

public class class_1471 extends class_1321 {
    public class_1471(class_1937 world) {
        super(world);
    }
}
