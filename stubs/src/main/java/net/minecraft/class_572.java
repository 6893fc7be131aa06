/* Stand-in for Minecraft's BipedEntityModel (intermediary class_572): seven parts and a plain
 * standing pose with the head turned by the arguments. */
package net.minecraft;

public class class_572<T extends class_1309> {
    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    /** head */
    public final class_630 field_3398 = new class_630();
    /** hat */
    public final class_630 field_3394 = new class_630();
    /** body */
    public final class_630 field_3391 = new class_630();
    /** rightArm */
    public final class_630 field_3401 = new class_630();
    /** leftArm */
    public final class_630 field_27433 = new class_630();
    /** rightLeg */
    public final class_630 field_3392 = new class_630();
    /** leftLeg */
    public final class_630 field_3397 = new class_630();

    public class_572() {
        resetPose();
    }

    /** Sets the pose for a frame; a mixin target (TAIL). Head angles come in degrees. */
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress,
                             float headYaw, float headPitch) {
        resetPose();
        field_3398.field_3675 = headYaw * DEG_TO_RAD;
        field_3398.field_3654 = headPitch * DEG_TO_RAD;
        field_3394.method_17138(field_3398);
    }

    private void resetPose() {
        reset(field_3398, 0.0F, 0.0F);
        reset(field_3394, 0.0F, 0.0F);
        reset(field_3391, 0.0F, 0.0F);
        reset(field_3401, -5.0F, 2.0F);
        reset(field_27433, 5.0F, 2.0F);
        reset(field_3392, -1.9F, 12.0F);
        reset(field_3397, 1.9F, 12.0F);
    }

    private static void reset(class_630 part, float pivotX, float pivotY) {
        part.field_3654 = 0.0F;
        part.field_3675 = 0.0F;
        part.field_3674 = 0.0F;
        part.field_3657 = pivotX;
        part.field_3656 = pivotY;
        part.field_3655 = 0.0F;
    }
}
