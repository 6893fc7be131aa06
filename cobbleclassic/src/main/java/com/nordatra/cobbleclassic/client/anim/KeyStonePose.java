/*
 * Plays a timed arm-raising pose on a biped-style model, clocked separately for each entity id.
 * start stores the current wall-clock time in the shared concurrent START map. age turns that
 * stamp into milliseconds into the clip and returns -1 once DURATION_MS has passed. apply maps any
 * age onto fixed rotations, so callers can test age for -1 before calling it.
 */
package com.nordatra.cobbleclassic.client.anim;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_572;

/**
 * Hand-keyframed pose: the arms rise, swing up high, hold there with a small
 * shake, then ease back to rest. Clocked on wall time per entity id.
 */
public final class KeyStonePose {

    /** Total length of the pose. */
    public static final long DURATION_MS = 3400L;
    /**
     * The raise ends at 450 ms and DROP_AT is 650 ms, so the first pose holds still for 200 ms
     * before the second phase begins.
     */
    private static final long DROP_AT = 650;
    private static final long DROP_LEN = 380;

    /**
     * Calling start again for the same id overwrites the stamp and restarts the clip. Entries are
     * removed only inside age, so an entity never queried after start keeps its entry.
     */
    private static final Map<Integer, Long> START = new ConcurrentHashMap<>();

    private KeyStonePose() { }

    public static void start(class_1297 entity) {
        // A null entity is ignored and leaves no stamp.
        if (entity != null) START.put(entity.method_5628(), System.currentTimeMillis());
    }

    /** Milliseconds into the clip, or -1 when not active. */
    public static long age(class_1309 entity) {
        Long start = START.get(entity.method_5628());
        if (start == null) return -1;
        long age = System.currentTimeMillis() - start;
        // An age of exactly DURATION_MS is still returned. Past it, the entry is removed, so every
        // later call returns -1 until start runs again.
        if (age > DURATION_MS) {
            START.remove(entity.method_5628());
            return -1;
        }
        return age;
    }

    /** Smoothstep from {@code a} to {@code b}, with {@code t} clamped to 0..1. */
    private static float k(float a, float b, float t) {
        float u = Math.max(0f, Math.min(1f, t));
        // Clamping t keeps out-of-range phases at their end values. For example, t = 0.25 gives u
        // = 0.0625 × 2.5 = 0.15625, while t = 0.5 stays 0.5.
        u = u * u * (3f - 2f * u);
        return a + (b - a) * u;
    }

    public static void apply(class_572<?> model, long age) {
        // Phase split on absolute time, so every beat is sequenced, not co-animated.
        float raise = Math.min(1f, age / 450f);                       // 0 → 450ms: first raise
        // At age 840 this is (840 − 650) / 380 = 0.5, the midpoint of the second phase.
        float drop  = Math.max(0f, Math.min(1f, (age - DROP_AT) / (float) DROP_LEN)); // 650 → 1030ms: second phase
        // This reaches 1 exactly at 3400 ms, which is DURATION_MS, so the last frame before expiry
        // is fully at rest.
        float hold  = Math.max(0f, Math.min(1f, (age - 2900) / 500f)); // from 2900ms: fade back to rest

        // Small shake on the right arm while the pose is held.
        float rock = (age > 1000 && age < 2900) ? (float) Math.sin(age * 0.09) * 0.035f : 0f;

        // Body pitches slightly, then leans the other way.
        float body = k(k(0f, 0.06f, raise), -0.10f, drop);
        // Head pitch changes with each phase.
        float head = k(k(0f, 0.25f, raise), -0.4f, drop);
        // Right arm: forward, then raised overhead.
        float ra = k(k(0f, -1.35f, raise), -2.95f, drop);
        // Each nested k blends the raise target into the drop target. At age 300, raise is 2/3 and
        // drop is 0, so ra is about −1.0, which is −1.35 × 0.741. Once drop reaches 1, the inner
        // value no longer matters and ra is −2.95.
        float ray = k(k(0f, -0.70f, raise), -0.10f, drop);
        // raz and laz depend only on drop, so they stay at zero through the whole first raise.
        float raz = k(0f, 0.18f, drop);
        // Left arm raises forward, then lowers.
        float la = k(k(0f, -1.30f, raise), -0.35f, drop);
        float lay = k(k(0f, 0.40f, raise), 0.15f, drop);
        float laz = k(0f, -0.25f, drop);

        // Hold fades the posed limbs back to rest.
        float fx = 1f - hold;
        // Each channel is passed to k as its own start value, so it eases from wherever it stands
        // to zero. The two leg channels below are instead scaled linearly by fx.
        body = k(body, 0f, hold);
        head = k(head, 0f, hold);
        ra = k(ra, 0f, hold); ray = k(ray, 0f, hold); raz = k(raz, 0f, hold);
        la = k(la, 0f, hold); lay = k(lay, 0f, hold); laz = k(laz, 0f, hold);

        model.field_3391.field_3654 = body;
        // These components are written as 0 every frame, so no earlier value survives while the
        // pose runs.
        model.field_3391.field_3675 = 0f;
        // rock is zero outside 1000–2900 ms. Its ±0.035 swing is added to the right arm only, at
        // half strength on the third component.
        model.field_3401.field_3654 = ra + rock;
        model.field_3401.field_3675 = ray;
        model.field_3401.field_3674 = raz + rock * 0.5f;
        model.field_27433.field_3654 = la;
        model.field_27433.field_3675 = lay;
        model.field_27433.field_3674 = laz;
        model.field_3392.field_3654 = k(0f, 0.12f, drop) * fx;
        model.field_3397.field_3654 = k(0f, -0.12f, drop) * fx;
        model.field_3398.field_3654 = head;
        model.field_3398.field_3675 = 0f;
        // Hat layer follows the head.
        model.field_3394.method_17138(model.field_3398);
    }
}
