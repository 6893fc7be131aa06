/*
 * Plays a one-shot throw gesture on a biped-style model from a progress value in 0..1. start
 * stamps a wall-clock start into WORLD, backdated for a nonzero progress. guiOverride pins a fixed
 * progress in GUI. progress reads GUI first, then WORLD, expiring WORLD entries past DURATION_MS.
 * holdingBall compares that progress with RELEASE, and apply looks up every keyframe table through
 * key and writes rotations and pivot offsets onto the model.
 */
package com.nordatra.cobbleclassic.client.anim;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_572;

/**
 * The pokéball throw: a one-shot wind-back → throw → release gesture.
 *
 * <p>Two clocks drive the same curve: a wall-clock WORLD throw, and a GUI
 * override that sets the progress directly. Keyframes are {@code [progress, value]}
 * tables; every channel is eased between keys so it never snaps.
 *
 * <p>Progress is 0..1 over {@link #DURATION_MS}; the ball leaves the hand at
 * {@link #RELEASE}.
 */
public final class ThrowAnimator {

    /** Length of a wall-clock throw. */
    public static final long DURATION_MS = 950L;
    /** Progress at which the ball leaves the hand. */
    public static final float RELEASE = 0.52f;

    /** Entities with an in-flight throw, keyed by entity id → start stamp. */
    private static final Map<Integer, Long> WORLD = new ConcurrentHashMap<>();
    /** Entities whose throw progress is set directly instead of by wall time —
     *  see {@link #guiOverride}. */
    private static final Map<Integer, Float> GUI = new HashMap<>();

    private ThrowAnimator() { }

    /** Start a WORLD throw from the beginning of the curve. */
    public static void start(class_1297 entity) {
        start(entity, 0f);
    }

    /** Stamp a WORLD throw as if it were already at {@code [0..1]} {@code progress}. */
    public static void start(class_1297 entity, float progress) {
        if (entity == null) return;
        // Progress 0.5 stamps now − 475 ms, so progress reads about 0.5 at once. Progress is not
        // clamped: a value above 1 expires on the first read, and a negative value stamps a future
        // time, which reads as negative until then.
        WORLD.put(entity.method_5628(), System.currentTimeMillis() - (long) (DURATION_MS * progress));
    }

    /** Set the throw progress for this entity directly, taking precedence over any
     *  {@link #WORLD} stamp. */
    public static void guiOverride(class_1297 entity, float progress) {
        // The stored value is returned as is: it is not clamped, never expires, and stays until
        // clearGui removes it.
        if (entity != null) GUI.put(entity.method_5628(), progress);
    }

    /** Drop the GUI override. */
    public static void clearGui(class_1297 entity) {
        if (entity != null) GUI.remove(entity.method_5628());
    }

    /** Current {@code [0..1]} progress, or -1 when no throw is in flight. */
    public static float progress(class_1309 entity) {
        Float guiProgress = GUI.get(entity.method_5628());
        // While an override exists, the WORLD stamp is left in place and keeps aging. It may
        // already have expired by the time the override is cleared.
        if (guiProgress != null) return guiProgress;
        Long start = WORLD.get(entity.method_5628());
        if (start == null) return -1f;
        float p = (System.currentTimeMillis() - start) / (float) DURATION_MS;
        // A progress of exactly 1 is still returned. Only values past it remove the entry.
        if (p > 1f) {
            WORLD.remove(entity.method_5628());
            return -1f;
        }
        return p;
    }

    /** True while the ball is still in the trainer's hand (before release). */
    public static boolean holdingBall(class_1309 entity) {
        float p = progress(entity);
        // The p >= 0 test excludes the −1 sentinel. For a wall-clock throw, release comes 0.52 ×
        // 950 = 494 ms after the start.
        return p >= 0f && p < RELEASE;
    }

    // Keyframes: {progress, value}. Every channel starts and ends at zero so no
    // axis pops when the throw starts or completes.
    // Right/throwing arm: wound up high overhead, then swung forward and down.
    private static final float[][] R_ARM_X =
            { { 0f, 0f }, { .12f, -.70f }, { .36f, -3.05f }, { .46f, -2.60f },
              { .56f, -1.00f }, { .70f, -.35f }, { .86f, -.20f }, { 1f, 0f } };
    /**
     * key needs every table sorted by ascending progress. Because each table starts at 0 and ends
     * at 1, every progress in 0..1 falls between two keys.
     */
    private static final float[][] R_ARM_Y =
            { { 0f, 0f }, { .36f, .35f }, { .56f, -.25f }, { .72f, -.55f }, { 1f, 0f } };
    private static final float[][] R_ARM_Z =
            { { 0f, 0f }, { .30f, .45f }, { .50f, .15f }, { .72f, -.10f }, { 1f, 0f } };
    // Off arm: lifted forward during the wind-up, then swung back for the follow-through.
    private static final float[][] L_ARM_X =
            { { 0f, 0f }, { .30f, -1.25f }, { .48f, -1.35f }, { .62f, .35f },
              { .80f, .25f }, { 1f, 0f } };
    private static final float[][] L_ARM_Y =
            { { 0f, 0f }, { .30f, .35f }, { .62f, -.20f }, { 1f, 0f } };
    private static final float[][] L_ARM_Z =
            { { 0f, 0f }, { .30f, -.25f }, { .62f, -.15f }, { 1f, 0f } };
    // Torso twists one way as the arms wind, then through center to the other
    // side with the throw, then relaxes home.
    private static final float[][] BODY_Y =
            { { 0f, 0f }, { .36f, .55f }, { .46f, .45f }, { .60f, -.40f },
              { .78f, -.25f }, { 1f, 0f } };
    // Torso pitches back during the wind-up and forward through the throw.
    private static final float[][] BODY_X =
            { { 0f, 0f }, { .36f, -.10f }, { .60f, .28f }, { .80f, .15f }, { 1f, 0f } };
    // Legs step apart during the throw, then return.
    private static final float[][] R_LEG_X =
            { { 0f, 0f }, { .36f, .30f }, { .60f, .42f }, { 1f, 0f } };
    private static final float[][] L_LEG_X =
            { { 0f, 0f }, { .36f, -.15f }, { .60f, -.45f }, { .85f, -.20f }, { 1f, 0f } };

    /** Eased piecewise lookup of a channel's value at progress {@code t}. */
    private static float key(float[][] keys, float t) {
        // A t below the first key returns the first value. With these tables, the −1 sentinel
        // therefore yields 0 on every channel.
        if (t <= keys[0][0]) return keys[0][1];
        for (int i = 1; i < keys.length; i++) {
            if (t <= keys[i][0]) {
                float a = keys[i - 1][0];
                // u is the position between two neighbouring keys. For R_ARM_X at t = 0.24, u =
                // (0.24 − 0.12) / 0.24 = 0.5, which eases to 0.5, giving −0.70 + (−2.35 × 0.5) =
                // −1.875.
                float u = (t - a) / (keys[i][0] - a);
                u = u * u * (3f - 2f * u);
                return keys[i - 1][1] + (keys[i][1] - keys[i - 1][1]) * u;
            }
        }
        // This is reached only when t is beyond the last key.
        return keys[keys.length - 1][1];
    }

    public static void apply(class_572<?> model, float progress) {
        float bodyY = key(BODY_Y, progress);
        float bodyX = key(BODY_X, progress);
        model.field_3391.field_3675 = bodyY;
        model.field_3391.field_3654 = bodyX;
        // Move the shoulder pivots around the torso as it twists.
        model.field_3401.field_3655 = (float) Math.sin(bodyY) * 5f;
        model.field_3401.field_3657 = (float) -Math.cos(bodyY) * 5f;
        model.field_27433.field_3655 = (float) -Math.sin(bodyY) * 5f;
        model.field_27433.field_3657 = (float) Math.cos(bodyY) * 5f;
        // Lower the shoulders slightly as the torso pitches.
        float shift = (float) Math.sin(bodyX) * 2f;
        // The absolute value makes both shoulders shift by the same amount whichever way the torso
        // pitches. At bodyX 0.28, shift is about 0.553, so both become about 2.17.
        model.field_3401.field_3656 = 2f + Math.abs(shift) * 0.3f;
        model.field_27433.field_3656 = 2f + Math.abs(shift) * 0.3f;
        // The torso's pitch and twist are added on top of each arm's own keys, so the arms move
        // with the body.
        model.field_3401.field_3654 = key(R_ARM_X, progress) + bodyX;
        model.field_3401.field_3675 = key(R_ARM_Y, progress) + bodyY;
        model.field_3401.field_3674 = key(R_ARM_Z, progress);
        model.field_27433.field_3654 = key(L_ARM_X, progress) + bodyX;
        model.field_27433.field_3675 = key(L_ARM_Y, progress) + bodyY;
        model.field_27433.field_3674 = key(L_ARM_Z, progress);
        model.field_3392.field_3654 = key(R_LEG_X, progress);
        model.field_3397.field_3654 = key(L_LEG_X, progress);
        // The leg components are written as 0 every frame so that no earlier value survives.
        model.field_3392.field_3675 = 0f;
        model.field_3397.field_3675 = 0f;
        // The head turns against the torso at three quarters of its twist. For example, bodyY 0.55
        // gives −0.41.
        model.field_3398.field_3675 = -bodyY * 0.75f;
        // Tilt the head a little while the throw passes its peak.
        float drop = (progress > 0.45f && progress < 0.75f) ? 0.12f : 0f;
        // drop is a step, not an eased value, so the 0.12 tilt switches fully on at 0.45 and off
        // at 0.75.
        model.field_3398.field_3654 = -bodyX * 0.5f + drop;
        // Hat layer follows the head.
        model.field_3394.method_17138(model.field_3398);
    }
}
