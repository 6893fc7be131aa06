/*
 * Overrides humanoid limb poses after the vanilla animation has set them, choosing per entity
 * between a key stone pose and a throw pose. Each animator reports a negative value when it has
 * nothing for the entity. That sentinel decides which pose, if any, runs.
 */
package com.nordatra.cobbleclassic.mixin.client;

import com.nordatra.cobbleclassic.client.anim.KeyStonePose;
import com.nordatra.cobbleclassic.client.anim.ThrowAnimator;

import net.minecraft.class_1309;
import net.minecraft.class_572;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies custom poses at the END of {@code HumanoidModel.setupAnim}, so after
 * the vanilla poses:
 *
 * <ul>
 *   <li>{@link KeyStonePose}, when it reports an age for the entity; it takes
 *       precedence.</li>
 *   <li>{@link ThrowAnimator}, when it reports a progress for the entity.</li>
 * </ul>
 *
 * Otherwise the model is left untouched.
 */
@Mixin(value = class_572.class, priority = 1500)
public abstract class HumanoidModelMixin {

    /* Tail of class_572.setupAnim; the name list covers mapping naming variants.
     * require=0: if the method can't be resolved, the injection is skipped instead of
     * failing to apply. */
    @Inject(method = { "method_17087(Lnet/minecraft/class_1309;FFFFF)V",
               "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V" },
            at = @At("TAIL"), remap = false, require = 0)
    private void cobbleclassic$throwPose(class_1309 entity, float limbSwing, float limbSwingAmount,
                                         float ageInTicks, float netHeadYaw, float headPitch,
                                         CallbackInfo info) {
        // A null entity leaves the vanilla pose as it is.
        if (entity == null) return;
        long keyStoneAge = KeyStonePose.age(entity);
        // Any age of zero or more wins and returns, so the throw pose never overlays a key stone
        // pose in the same frame.
        if (keyStoneAge >= 0) {
            KeyStonePose.apply((class_572) (Object) this, keyStoneAge);
            return;
        }
        float throwProgress = ThrowAnimator.progress(entity);
        // A progress of 0.0 counts as active; only negative values skip the throw pose.
        if (throwProgress >= 0.0F) ThrowAnimator.apply((class_572) (Object) this, throwProgress);
    }
}
