/*
 * Detects badge and trophy items in the player's inventory and plays a full-screen celebration for
 * each one the first time it appears. tick scans the inventory and records each new item id in a
 * set saved to a config file, so the same badge is never queued twice, even across sessions.
 * Queued badges start one at a time through start. render draws the current one and clears
 * isPlaying when its duration is over. The next item is taken from the queue by tick, or by
 * startCinematic, which plays only a badge not yet in the seen-badges set and records it there,
 * so neither a later scan nor the same badge arriving in another slot plays it again.
 */
package com.nordatra.cobbleclassic.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1109;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_7833;
import net.minecraft.class_7923;

public final class BadgeObtainCinematic {

    /**
     * Number of backdrop images, numbered 1..FRAMES by file name. render loads them by index and
     * releases all of them once the cinematic ends.
     */
    private static final int FRAMES = 104;
    /**
     * Total run time; the fade-out in render is timed to finish at this same 5600 ms.
     */
    private static final long DURATION_MS = 5600L;

    public static boolean isPlaying = false;
    private static long startTime = 0L;
    private static class_1799 currentBadge = class_1799.field_8037;
    // Queue so several badges obtained at once play one after another, not clobbered.
    private static final Deque<class_1799> QUEUE = new ArrayDeque<>();

    // Already-celebrated badges, persisted in the config directory so the
    // inventory scan never re-plays a badge that was already shown.
    private static final Set<String> OBTAINED = new HashSet<>();
    /**
     * Set before the file is read, so a failed read is not retried on every scan.
     */
    private static boolean configLoaded = false;
    // Reset to false on each start().
    private static boolean chimeDone = false;

    private BadgeObtainCinematic() {}

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("cobbleclassic_badges.txt");
    }

    private static void loadConfig() {
        if (configLoaded) return;
        configLoaded = true;
        try {
            Path p = configPath();
            if (Files.exists(p)) {
                for (String line : Files.readAllLines(p)) {
                    if (!line.isBlank()) OBTAINED.add(line.trim());
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    private static void saveConfig() {
        try {
            // The file is rewritten in full with one item id per line, which is the format
            // loadConfig reads back.
            Files.write(configPath(), new LinkedHashSet<>(OBTAINED));
        } catch (Exception e) { e.printStackTrace(); }
    }

    /** True for badges and trophies from the cobbleversebadges namespace. */
    public static boolean isBadge(class_1799 stack) {
        if (stack.method_7960()) return false;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (!"cobbleversebadges".equals(id.method_12836())) return false;
        String p = id.method_12832();
        return p.endsWith("_badge") || p.endsWith("_trophy");
    }

    /**
     * Compared by identity, so a new player object (after a rejoin, for example) resets the scan
     * delay.
     */
    private static Object lastPlayer = null;
    private static int scanTimer = 0;

    /** Client tick: scan the inventory for badges not yet celebrated and queue them. */
    public static void tick(class_310 mc) {
        if (mc.field_1724 == null || mc.field_1687 == null) { lastPlayer = null; return; }
        // scan every 10 ticks, waiting 80 ticks after the player changes
        if (lastPlayer != mc.field_1724) {
            lastPlayer = mc.field_1724;
            scanTimer = 80;
        }
        // With the counter at 80 the 80th tick, counting the one that set it, runs the scan; after
        // that, every 10th tick does.
        if (--scanTimer > 0) return;
        scanTimer = 10;

        loadConfig();

        class_1661 inv =
            mc.field_1724.method_31548();
        boolean dirty = false;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!isBadge(s)) continue;
            // The key is the item id, not the slot or the stack, so several copies of the same
            // badge give a single celebration.
            String key = class_7923.field_41178.method_10221(s.method_7909()).toString();
            if (OBTAINED.add(key)) { // first sighting -> celebrate once
                QUEUE.add(s.method_46651(1));
                dirty = true;
            }
        }
        if (dirty) saveConfig();

        // Only one cinematic plays at a time, and a queued badge waits while mc.field_1755 is not
        // null.
        if (!isPlaying && !QUEUE.isEmpty() && mc.field_1755 == null) {
            start(QUEUE.poll());
        }
    }

    /** Play a new badge's cinematic now, or queue it if one is already playing. */
    public static void startCinematic(class_1799 stack) {
        loadConfig();
        if (!OBTAINED.add(class_7923.field_41178.method_10221(stack.method_7909()).toString())) return;
        saveConfig();
        // Stores a one-item copy, so the shown badge does not depend on later changes to the
        // caller's stack.
        if (!isPlaying) start(stack.method_46651(1));
        else QUEUE.add(stack.method_46651(1));
    }

    private static void start(class_1799 badge) {
        currentBadge = badge;
        isPlaying = true;
        chimeDone = false;
        startTime = System.currentTimeMillis();
        // Play the badge jingle.
        class_310.method_1551().method_1483().method_4873(
            class_1109.method_4757(
                class_3414.method_47908(class_2960.method_60655("cobbleclassic", "badge_get")), 1.0f, 1.0f));
    }

    private static float clamp01(float v) { return class_3532.method_15363(v, 0f, 1f); }
    /** Elastic pop (overshoots past 1.0 then settles back). */
    private static float elastic(float t) {
        t = clamp01(t);
        if (t == 0f || t == 1f) return t;
        // For t=0.1 the result is 0.5·sin(0.25·2π/3)+1 = 0.5·0.5+1 = 1.25, the overshoot; at t=0
        // and t=1 it returns exactly 0 and 1.
        return (float) (Math.pow(2, -10 * t) * Math.sin((t * 10 - 0.75) * (2 * Math.PI / 3)) + 1);
    }
    /**
     * Cubic ease-out: t=0.5 gives 1−0.125 = 0.875, so most of the motion happens early.
     */
    private static float easeOut(float t) { t = clamp01(t); return 1f - (1f - t) * (1f - t) * (1f - t); }

    public static void render(class_332 ctx, float tickDelta) {
        if (!isPlaying || currentBadge.method_7960()) return;

        class_310 mc = class_310.method_1551();
        long elapsed = System.currentTimeMillis() - startTime;
        // The end is checked during drawing, so the cinematic stops even when no tick runs it out.
        if (elapsed > DURATION_MS) {
            isPlaying = false;
            // release the backdrop frames
            for (int i = 1; i <= FRAMES; i++) mc.method_1531().method_4615(
                class_2960.method_60655("cobbleclassic", "textures/gui/intro/bg_intro_insignia/bg_intro_insignia_" + i + ".png"));
            return; // next queued badge (if any) starts on the next tick
        }

        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();
        class_327 tr = mc.field_1772;

        // Backdrop: a dark fill plus the bg_intro_insignia frame sequence, both fading in and out.
        float bgA = clamp01(elapsed / 350f) * (1f - clamp01((elapsed - 4900L) / 700f)); // intro + outro
        // bgA rises from 0 to 1 over the first 350 ms and falls back to 0 between 4900 and 5600
        // ms. At elapsed 175 or 5250 it is 0.5, and every layer below scales its alpha by it.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0, 0, 600);
        RenderSystem.enableBlend();
        ctx.method_25294(0, 0, w, h, (int) (170 * bgA) << 24);
        // One frame every 40 ms starting at frame 1: elapsed 2000 shows frame 51. The index
        // reaches 104 at 4120 ms and holds there until the end.
        class_2960 bgFrame = class_2960.method_60655("cobbleclassic",
            "textures/gui/intro/bg_intro_insignia/bg_intro_insignia_" + (int) Math.min(FRAMES, 1 + elapsed / 40) + ".png");
        RenderSystem.setShaderColor(1, 1, 1, bgA);
        ctx.method_25290(bgFrame, 0, 0, 0, 0, w, h, w, h);
        RenderSystem.setShaderColor(1, 1, 1, 1);

        float cx = w / 2f, cy = h * 0.42f;
        // white flash -> light rays -> radiant bloom -> badge pop
        float open = elastic((elapsed - 150L) / 900f);      // 0..1 elastic pop-out
        // The 16-unit item is drawn at −8,−8 and scaled by unit, so once fully open it covers 30%
        // of the screen height.
        float unit = h * 0.30f / 16f;                       // texel size, scales with screen height

        // rays of light pouring from behind the badge
        int rayA = (int) (150 * bgA * clamp01((elapsed - 150L) / 500f));
        // Each ray's length moves between 0.47h and 0.63h, with the phase of ray k offset by k so
        // the rays do not pulse together.
        for (int k = 0; k < 12; k++) {
            float len = h * (0.55f + 0.08f * (float) Math.sin(elapsed / 400.0 + k));
            Fx.ray(ctx, cx, cy, len, 20 + (k % 3) * 10, k * 30 + elapsed * 0.012f, (rayA << 24) | 0xFFF2B0);
        }
        // layered radiant bloom (a breathing shell + a hot core)
        Fx.glow(ctx, cx, cy, unit * 30 * open * (0.85f + 0.15f * (float) Math.sin(elapsed / 300.0)), ((int) (210 * bgA) << 24) | 0xFFE9A0);
        Fx.glow(ctx, cx, cy, unit * 18 * open, ((int) (190 * bgA) << 24) | 0xFFFFFF);
        // single flash at the open
        if (elapsed < 450) ctx.method_25294(0, 0, w, h, ((int) (230 * (1f - elapsed / 450f)) << 24) | 0xFFFFFF);

        // the badge itself: spins in and settles, then bobs and wobbles
        float yaw = (1f - easeOut((elapsed - 150L) / 1100f)) * -360f;
        // bob moves the badge up and down by up to 1.2% of the screen height with a period of
        // about 2.6 s. wobble stays at 0 until 1300 ms, just after the spin ends at 1250 ms.
        float bob = (float) Math.sin(elapsed / 420.0) * h * 0.012f;
        float wobble = elapsed > 1300L ? (float) Math.sin(elapsed / 650.0) * 5f : 0f;
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(cx, cy + bob, 150);
        // yaw goes from −360 at 150 ms to 0 at 1250 ms, easing out, so the badge makes one full
        // turn that slows as it settles.
        ctx.method_51448().method_22907(class_7833.field_40718.rotationDegrees(yaw + wobble));
        ctx.method_51448().method_22905(unit * open, unit * open, 1f);
        // Skipped when the backdrop is almost fully transparent, so the item does not appear at
        // full opacity while everything around it is faded out.
        if (bgA > 0.02f) ctx.method_51427(currentBadge, -8, -8);
        ctx.method_51448().method_22909();

        // glint sweeping diagonally across the badge
        float orb = ((elapsed - 1600L) % 1800L) / 1800f;
        // The glint runs every 1800 ms from 1600 ms on and is visible for the first 35% of each
        // cycle. At elapsed 2200 the cycle phase is 0.333, so a is 0.952 and the glint is near its
        // end with fading alpha.
        if (elapsed > 1600 && orb < 0.35f) {
            float a = orb / 0.35f;
            float sx = cx + (a - 0.5f) * unit * 18, sy = cy + bob - (a - 0.5f) * unit * 10;
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0, 0, 300);
            Fx.glow(ctx, sx, sy, unit * 7, ((int) (200 * bgA * Math.sin(a * Math.PI)) << 24) | 0xFFFFFF);
            Fx.star(ctx, sx, sy, unit * 9, 20, ((int) (255 * bgA * Math.sin(a * Math.PI)) << 24) | 0xFFFFFF);
            ctx.method_51448().method_22909();
        }

        // constellation of stars around the badge — twinkling, rotating
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0, 0, 300);
        for (int s = 0; s < 9; s++) {
            double ang = s * 2.39996 + elapsed / 2600.0;
            // The stars sit on three rings of 12, 16 and 20 units, scaled by open, so they spread
            // out along with the badge pop; the vertical radius is squashed to 80%.
            float rad = unit * (12 + (s % 3) * 4) * open;
            float sx = cx + (float) Math.cos(ang) * rad, sy = cy + (float) Math.sin(ang) * rad * 0.8f;
            float tw = (float) Math.max(0, Math.sin(elapsed / 230.0 + s * 1.7));
            Fx.star(ctx, sx, sy, unit * (1.5f + 2f * tw), elapsed * 0.05f + s * 30, ((int) (255 * bgA * tw) << 24) | 0xFFF6C8);
        }
        ctx.method_51448().method_22909();

        // title text, scaled with the screen height
        if (elapsed > 700L) {
            float tin = easeOut((elapsed - 700L) / 450f);
            String head = class_2561.method_43471("cobbleclassic.badge.title").getString();
            // The title scales with the screen height: at h=270 the scale is 2.2, and it changes
            // in proportion to h.
            float hs = (h / 270f) * 2.2f;
            int hw = tr.method_1727(head);
            int ha = (int) (255 * bgA * tin);
            // Text below alpha 8 is skipped entirely, which also avoids drawing during the first
            // frames of the fade.
            if (ha > 8) {
                ctx.method_51448().method_22903();
                ctx.method_51448().method_46416(cx, h * 0.70f + (1f - tin) * 18, 320); // rise into place
                ctx.method_51448().method_22905(hs, hs, 1f);
                ctx.method_51433(tr, head, -hw / 2 + 1, 1, (ha << 24) | 0x5A3A00, false);  // drop shadow
                ctx.method_51433(tr, head, -hw / 2, 0, (ha << 24) | 0xFFF3B0, false);
                ctx.method_51448().method_22909();
            }
        }

        if (elapsed > 1100L) {
            float tin = easeOut((elapsed - 1100L) / 450f);
            class_2561 name = currentBadge.method_7964();
            String full = class_2561.method_43469("cobbleclassic.badge.got", name).getString();
            // typewriter reveal, one character every 30 ms
            int chars = (int) ((elapsed - 1100L) / 30L);
            // Reveals one more character every 30 ms after 1100 ms: at elapsed 1400, 10 characters
            // show.
            String shown = full.substring(0, Math.min(full.length(), chars));
            // Width is measured on the full string, so the pill and the left edge of the text stay
            // fixed while characters appear.
            int subW = tr.method_1727(full);
            int subA = (int) (255 * bgA * tin);
            if (subA > 8) {
                // The subtitle sits 26 scaled pixels below the title's anchor, using the same
                // h/270 factor as the title.
                int sy = (int) (h * 0.70f + 26 * (h / 270f));
                // dark pill behind the text for contrast, plus an accent rule
                ctx.method_51448().method_22903();
                ctx.method_51448().method_46416(0, 0, 320);
                ctx.method_25294((int) cx - subW / 2 - 12, sy - 5, (int) cx + subW / 2 + 12, sy + 13, (Math.min(subA, 190) << 24) | 0x1A1206);
                ctx.method_25294((int) cx - subW / 2 - 12, sy + 13, (int) cx + subW / 2 + 12, sy + 14, (subA << 24) | 0xFFD54A); // accent rule
                ctx.method_51433(tr, shown, (int) cx - subW / 2, sy, (subA << 24) | 0xFFFFFF, false);
                ctx.method_51448().method_22909();
            }
        }

        ctx.method_51448().method_22909();
    }
}
