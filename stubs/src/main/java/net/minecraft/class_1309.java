/* Stand-in for Minecraft's LivingEntity (intermediary class_1309): an entity with body/head
   yaw, swing progress and the items in its two hands. */
package net.minecraft;

public class class_1309 extends class_1297 {
    /** bodyYaw */
    public float field_6283;
    /** prevBodyYaw */
    public float field_6220;
    /** headYaw */
    public float field_6241;
    /** prevHeadYaw */
    public float field_6259;
    /** handSwingProgress */
    public float field_6251;
    /** lastHandSwingProgress */
    public float field_6229;

    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;

    public class_1309(class_1937 world) {
        super(world);
    }

    /** Host part: also turns body and head to the new yaw (the old ones become the previous). */
    @Override
    public void setRotation(float yaw, float pitch) {
        super.setRotation(yaw, pitch);
        field_6220 = field_6283;
        field_6259 = field_6241;
        field_6283 = yaw;
        field_6241 = yaw;
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? mainHand : offHand;
    }

    /** setStackInHand */
    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) mainHand = stack;
        else offHand = stack;
    }
}
