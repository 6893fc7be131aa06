/* Stand-in for Minecraft's TameableEntity (intermediary class_1321): a living entity that may
   have an owner. */
package net.minecraft;

public class class_1321 extends class_1309 {
    private class_1309 owner;

    public class_1321(class_1937 world) {
        super(world);
    }

    /** Host part. */
    public void setOwner(class_1309 owner) {
        this.owner = owner;
    }

    /** getOwner */
    public class_1309 method_35057() {
        return owner;
    }
}
