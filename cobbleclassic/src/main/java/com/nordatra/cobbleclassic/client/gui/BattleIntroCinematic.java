/*
 * Plays a timed client-side battle intro overlay, driven by wall-clock milliseconds since start()
 * rather than by frame count. Wild battles get two flashes and a stripe wipe. Trainer and PvP
 * battles get a longer sequence: an animated backdrop, 3D trainer models sliding in and throwing
 * balls, black bars, a VS pop, a name panel with typed dialog, and a burst flash that fades to
 * reveal the battle. All state is static: start() resets the one-shot flags and picks a color,
 * render() is called every frame and calls finish() once elapsed time passes end(). Other code can
 * queue sounds while shouldDelaySounds() is true, and startCamera() replays them once.
 */
package com.nordatra.cobbleclassic.client.gui;

import com.nordatra.cobbleclassic.client.Sfx;
import com.nordatra.cobbleclassic.client.anim.ThrowAnimator;
import com.nordatra.cobbleclassic.client.battle.BattleWatcher;
import com.nordatra.cobbleclassic.client.camera.CameraDirector;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_490;
import net.minecraft.class_5250;
import net.minecraft.class_7833;
import net.minecraft.class_7923;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class BattleIntroCinematic {
    private BattleIntroCinematic() { }

    /**
     * Set by start() and cleared only by finish(). render() draws nothing while it is false, and
     * releaseBackdrop() refuses to run while it is true.
     */
    public static boolean isIntroPlaying = false;
    /**
     * Other code fills this while shouldDelaySounds() is true; releaseSounds() replays and empties
     * it once. start() clears it, so anything left from an earlier intro is dropped unplayed.
     */
    public static final List<class_1113> delayedSounds = new ArrayList<>();
    private static final Random RANDOM = new Random();
    /**
     * drawBackdrop cycles frame indices 1..FRAMES, so the texture folders must hold that many
     * numbered frames.
     */
    private static final int FRAMES = 100;

    /**
     * Chooses the wild or the trainer render path and the total length via end(); PVP also forces
     * orange and enables the VS pop.
     */
    private static BattleWatcher.Kind kind = BattleWatcher.Kind.TRAINER;
    /**
     * Every timestamp below is measured from this value, so the timeline runs at the same speed
     * whatever the frame rate.
     */
    private static long startMs;
    /**
     * Spliced twice into the backdrop texture path, so it must match the asset folder and file
     * names exactly.
     */
    private static String color = "green"; // "green" | "blue" | "orange"

    /** Textures of the 100-frame backdrop used, to be released when the intro ends. */
    private static final List<String> usedTextures = new ArrayList<>();

    // One-shot flags so each sound fires exactly once.
    private static boolean flashSound, wipeSound, vsSound, burstSound, cameraStarted, released;
    /**
     * One flag per throw index. drawTrainer hands out indices 0..3 (up to two foes, then up to two
     * allies), and an index past the array length plays no sound.
     */
    private static final boolean[] throwSounds = new boolean[4];

    // Timestamps (ms from startMs).
    private static final int WILD_END = 950;
    private static final int T_WIPE = 240;        // stripe transition begins
    private static final int T_BG = 620;          // screen fully covered, backdrop shown
    private static final int T_SLIDE = 650;       // trainers start to slide in
    private static final int T_VS = 900;          // VS (PvP)
    private static final int T_TEXT = 1000;       // name panel + dialog in text box
    private static final int T_THROW = 1750;      // first throw
    private static final int T_FLASH = 2900;      // ball burst flash
    private static final int T_REVEAL = 3200;     // fades to reveal the battle
    /**
     * Total trainer/PvP length: T_REVEAL plus the 500 ms white fade, so the fade ends exactly when
     * render() calls finish().
     */
    private static final int T_END = 3700;

    /** Stops the intro early if it is still playing. */
    public static void cancel() {
        // Only acts while playing, so cancelling after the natural end does not release textures
        // or touch the camera a second time.
        if (isIntroPlaying) {
            finish();
        }
    }

    // ════════════════════════════════════════════════════════════
    //  Entry point
    // ════════════════════════════════════════════════════════════

    /** Starts the intro transition for the given battle kind. Does not open any screen. */
    public static void start(BattleWatcher.Kind k) {
        kind = k;
        isIntroPlaying = true;
        startMs = System.currentTimeMillis();
        // Resetting every one-shot flag lets a second intro replay its sounds and restart the
        // camera sequence.
        released = false;
        cameraStarted = false;
        flashSound = wipeSound = vsSound = burstSound = false;
        Arrays.fill(throwSounds, false);
        delayedSounds.clear();

        // 3 color variants, random. If the foe's name hints at a type, pick the matching one
        // ({@link BattleWatcher#FOE_NAMES}).
        String[] variants = {"green", "blue", "orange"};
        // A random pick that the name checks below may override; if no keyword matches, it stays
        // random.
        color = variants[RANDOM.nextInt(variants.length)];
        if (!BattleWatcher.FOE_NAMES.isEmpty()) {
            // Only the first foe name is inspected, lowercased, and the checks run in order. A
            // name containing both "water" and "fire" becomes blue; a name such as "Fire Breather"
            // becomes orange.
            String foe = BattleWatcher.FOE_NAMES.get(0).getString().toLowerCase();
            if (foe.contains("water") || foe.contains("aqua") || foe.contains("swimmer")
                    || foe.contains("sea") || foe.contains("misty")) color = "blue";
            else if (foe.contains("fire") || foe.contains("magma") || foe.contains("flame")
                    || foe.contains("blaine")) color = "orange";
            else if (foe.contains("grass") || foe.contains("leaf") || foe.contains("bug")
                    || foe.contains("erika")) color = "green";
        }
        // PvP always uses orange.
        if (kind == BattleWatcher.Kind.PVP) color = "orange";
    }

    /**
     * 950 ms for wild battles, 3700 ms otherwise.
     */
    private static int end() { return kind == BattleWatcher.Kind.WILD ? WILD_END : T_END; }

    // ════════════════════════════════════════════════════════════
    //  Easing
    // ════════════════════════════════════════════════════════════

    private static float clamp01(float v) { return class_3532.method_15363(v, 0f, 1f); }

    /**
     * Cubic ease-out of the clamped input: t=0.5 gives 1 - 0.125 = 0.875, so motion is fast at
     * first and settles at 1.
     */
    private static float easeOut(float t) {
        t = clamp01(t);
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    /** Controlled overshoot (small bounce) for the VS "pop". */
    private static float backOut(float t) {
        t = clamp01(t);
        final float c1 = 1.70158f, c3 = c1 + 1f;
        // Gives 0 at t=0 and 1 at t=1, but goes past 1 in between. At t=0.5: 1 + 2.70158·(-0.125)
        // + 1.70158·0.25 ≈ 1.088.
        return 1f + c3 * (float) Math.pow(t - 1f, 3) + c1 * (float) Math.pow(t - 1f, 2);
    }

    // ════════════════════════════════════════════════════════════
    //  Render
    // ════════════════════════════════════════════════════════════

    public static void render(class_332 ctx, int screenWidth, int screenHeight, float partialTick) {
        // Returns at once when idle, so callers can invoke this every frame.
        if (!isIntroPlaying) return;
        class_310 mc = class_310.method_1551();
        long elapsed = System.currentTimeMillis() - startMs;
        // This is the normal way the intro ends; nothing is drawn on the frame that crosses end().
        if (elapsed > end()) { finish(); return; }

        int width = mc.method_22683().method_4486();
        int height = mc.method_22683().method_4502();

        // Pushes a matrix and lifts everything by 400 on z so the overlay draws above other GUI.
        // The nested layers later (150, 200, 300, 310) stack on top of this, and the pop at the
        // end balances it.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0, 0, 400f);
        // Blending is required for the translucent fills, such as the 0x50 dim and the fading
        // white.
        RenderSystem.enableBlend();

        if (kind == BattleWatcher.Kind.WILD) renderWild(ctx, elapsed, width, height);
        else renderTrainer(ctx, mc, elapsed, width, height);

        ctx.method_51448().method_22909();
    }

    // ── Transitions ──────────────────────────────────────────────

    /** Two short white flashes with a dim pause between them. */
    private static void flashes(class_332 ctx, long elapsed, int W, int H) {
        if (!flashSound) { flashSound = true; Sfx.ui(Sfx.INTRO_FLASH, 0.8f, 1.0f); }
        // Timeline for the first 300 ms: white 0–69, dim 70–139, white 140–209, dim 210–279, then
        // nothing until the wipe.
        if (elapsed < 70 || (elapsed >= 140 && elapsed < 210)) {
            ctx.method_25294(0, 0, W, H, 0xF0FFFFFF);            // white
        } else if (elapsed < 280) {
            ctx.method_25294(0, 0, W, H, 0x50000000);            // dim black
        }
    }

    /** 10 staggered strips sliding in from alternating sides (tIn) and clearing again (tOut). */
    public static void stripes(class_332 ctx, float tIn, float tOut, int W, int H) {
        int n = 10;
        // Rounded up so ten strips always reach the bottom edge; the last strip may extend past
        // it.
        int stripH = (int) Math.ceil(H / (float) n);
        int black = 0xFF050508;   // cinematic black
        for (int i = 0; i < n; i++) {
            boolean right = i % 2 == 0;   // even rows grow from the left edge, odd rows from the right
            // Even rows are staggered top-down and odd rows bottom-up. For example, row 3 waits
            // (10-3)·0.03 = 0.21. The largest delay is 0.27 for row 1, so every row is fully in
            // once tIn reaches 0.27 + 0.70 = 0.97.
            float delay = (right ? i : (n - i)) * 0.03f;
            float inT = easeOut((tIn - delay) / 0.70f);
            float outT = easeOut((tOut - delay) / 0.70f);
            int inX = (int) (W * inT);    // how much of the row is covered (from the side)
            int outX = (int) (W * outT);  // how much has been cleared again
            int x0, x1;
            // Even rows span [outX, inX), covering and then clearing from the left. Odd rows
            // mirror this as [W-inX, W-outX). With W=400, inT=1 and outT=0.25, an even row fills
            // 100..400.
            if (right) { x0 = outX; x1 = inX; } else { x0 = W - inX; x1 = W - outX; }
            // Nothing is drawn once the clearing edge has caught up with the covering edge, or
            // before a row starts.
            if (x1 > x0) ctx.method_25294(x0, i * stripH, x1, (i + 1) * stripH, black);
        }
    }

    // ── Trainer ──────────────────────────────────────────────────

    private static void startCamera() {
        // Runs once per intro, whichever of the wild wipe, the trainer reveal or finish() reaches
        // it first.
        if (cameraStarted) return;
        cameraStarted = true;
        CameraDirector.startIntroSequence(kind);
        // Once released is set, shouldDelaySounds() turns false, so new sounds play normally
        // again.
        releaseSounds();
    }

    private static void renderWild(class_332 ctx, long elapsed, int W, int H) {
        if (elapsed < 300) flashes(ctx, elapsed, W, H);
        if (elapsed >= T_WIPE) {
            if (!wipeSound) { wipeSound = true; Sfx.ui(Sfx.INTRO_WIPE, 0.7f, 1.1f); }
            // Strips cover the screen, then clear again.
            stripes(ctx, (elapsed - T_WIPE) / 330f, (elapsed - T_WIPE - 360) / 330f, W, H);
            // At T_WIPE + 320 (560 ms) tIn ≈ 0.97, so all rows are covered and the camera starts
            // unseen. Clearing begins 360 ms after the wipe, and the slowest row is clear by about
            // 920 ms, before WILD_END.
            if (elapsed >= T_WIPE + 320) startCamera();
        }
    }

    private static void renderTrainer(class_332 ctx, class_310 mc, long elapsed, int W, int H) {
        boolean pvp = kind == BattleWatcher.Kind.PVP;

        // Beat 0: flashes.
        if (elapsed < 300) flashes(ctx, elapsed, W, H);

        // Beat 1: stripes cover the screen.
        if (elapsed < T_BG) {
            if (elapsed >= T_WIPE) {
                if (!wipeSound) { wipeSound = true; Sfx.ui(Sfx.INTRO_WIPE, 0.8f, 1.0f); }
                // tOut stays 0 here so the rows only cover. By T_BG, tIn = 380/330 ≈ 1.15, so the
                // screen is fully covered.
                stripes(ctx, (elapsed - T_WIPE) / 330f, 0f, W, H);
            }
            // Returning early keeps the backdrop and trainers from drawing before the screen is
            // covered.
            return;
        }
        // Beat 3 final: white flash fading out revealing the battle.
        if (elapsed >= T_REVEAL) {
            // The camera starts while the screen is still solid white from the burst flash.
            startCamera();
            float f = easeOut(clamp01((elapsed - T_REVEAL) / 500f));
            // Alpha falls from 255 to 0 over 500 ms. At 250 ms: easeOut(0.5) = 0.875, so the alpha
            // is 31.
            int whiteA = (int) (255 * (1f - f));
            if (whiteA > 0) ctx.method_25294(0, 0, W, H, (whiteA << 24) | 0xFFFFFF);
            return;
        }

        // Beat 2–3: backdrop + trainers + black bars + VS + text box.
        drawBackdrop(ctx, color, elapsed, W, H);
        // Stripes clear away to reveal the backdrop.
        if (elapsed < T_BG + 420) {
            // The slowest row needs tOut ≥ 0.97, about 320 ms, so 420 ms is enough for every row
            // to clear.
            stripes(ctx, 1f, (elapsed - T_BG) / 330f, W, H);
        }

        // Right side: foe trainers. Left side: local player first, then an ally
        // (only in PvP or when there is more than one ally trainer).
        List<class_1309> foesAll = BattleWatcher.FOE_TRAINERS;
        List<class_1309> alliesAll = new ArrayList<>();
        // Without PvP or a second ally trainer, the left side stays empty and a single foe sits at
        // 0.62 of the width.
        if (pvp || BattleWatcher.ALLY_TRAINERS.size() > 1) {
            if (mc.field_1724 != null) alliesAll.add(mc.field_1724);   // local player
            for (class_1309 alt : BattleWatcher.ALLY_TRAINERS) {
                // Skipping the local player avoids drawing it twice, and the size check caps the
                // left side at two. If there is no local player, two other allies can fill it.
                if (alt != mc.field_1724 && alliesAll.size() < 2) alliesAll.add(alt);
            }
        }
        // Either side having two trainers switches every model to the smaller scale.
        boolean twoVs2 = foesAll.size() > 1 || alliesAll.size() > 1;
        // Smaller models when either side has two trainers.
        float modelScale = H * (twoVs2 ? 0.29f : 0.35f);
        float baseY = H * 0.86f;

        // Slide-in progress over 420 ms from T_SLIDE. It is clamped, so models rest once it
        // reaches 1.
        float slide = easeOut((elapsed - T_SLIDE) / 420f);
        int throwIndex = 0;

        // Right side: foe trainers (up to two).
        for (int i = 0; i < Math.min(2, foesAll.size()); i++) {
            // With W=400: two foes rest at 248 and 328. A single foe rests at 248 with no allies,
            // or 292 when allies are shown.
            float restX = foesAll.size() > 1 ? (i == 0 ? W * 0.62f : W * 0.82f)
                    : (alliesAll.isEmpty() ? W * 0.62f : W * 0.73f);
            // Starts fully off the right edge (W + modelScale) and eases to restX.
            float slideX = class_3532.method_16439(slide, W + modelScale, restX);
            // The second trainer on each side sits 2% of H higher. Throws are staggered 170 ms per
            // index, and throwIndex keeps counting into the ally loop. With one foe and two
            // allies, throws start at 1750, 2010 and 2180 ms.
            drawTrainer(ctx, foesAll.get(i), slideX, baseY - i * H * .02f,
                    modelScale, 150f, elapsed, T_THROW + throwIndex * 170L, true, W, H, throwIndex++);
        }
        // Left side: your trainer, and your ally partner if there is one.
        for (int i = 0; i < alliesAll.size(); i++) {
            // Two allies rest at 0.36 and 0.17 of the width (front partner nearer the center); a
            // lone ally rests at 0.27.
            float restX = alliesAll.size() > 1 ? (i == 0 ? W * 0.36f : W * 0.17f) : W * 0.27f;
            float slideX = class_3532.method_16439(slide, -modelScale, restX);
            // Allies start off the left edge, throw 90 ms later than their index alone would give,
            // and face 210° versus the foes' 150°.
            drawTrainer(ctx, alliesAll.get(i), slideX, baseY - i * H * .02f,
                    modelScale, 210f, elapsed, T_THROW + 90 + throwIndex * 170L, false, W, H, throwIndex++);
        }

        // Tall cinematic black bars (12% each).
        int barH = (int) (H * 0.12f * easeOut((elapsed - T_BG) / 300f));
        ctx.method_51448().method_22903();
        // Raises bars, VS and text 200 above the trainer models. It is popped after the text box.
        ctx.method_51448().method_46416(0, 0, 200f);   // bars+labels in overlay layer
        ctx.method_25294(0, 0, W, barH, 0xFF000000);
        ctx.method_25294(0, H - barH, W, H, 0xFF000000);

        // VS pop (PvP).
        class_327 font = mc.field_1772;
        if (pvp && elapsed >= T_VS) {
            if (!vsSound) { vsSound = true; Sfx.ui(Sfx.INTRO_VS, 1.0f, 1.0f); }
            // vt is not clamped, but backOut clamps its own input, so the scale holds at 4.2 after
            // 260 ms.
            float vt = (elapsed - T_VS) / 260f;            // 0..~1
            // Lerping from 9 to 4.2 with backOut shrinks the text past 4.2 briefly. At vt=0.5: 9 -
            // 1.088·4.8 ≈ 3.78, then multiplied by H/270 so the size follows screen height.
            float scale = class_3532.method_16439(backOut(vt), 9f, 4.2f) * (H / 270f);
            // Shake amplitude decays linearly from 4.8 at impact to 0 at vt=1.6, about 416 ms.
            float shakeMag = vt < 1.6f ? (1.6f - vt) * 3f : 0f;
            float sx = (float) Math.sin(elapsed * 0.11) * shakeMag;
            float sy = (float) Math.cos(elapsed * 0.13) * shakeMag;
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(W / 2f + sx, H * .45f + sy, 10f);
            ctx.method_51448().method_22905(scale, scale, 1f);
            class_5250 vs = class_2561.method_43470("VS").method_27694(s -> s.method_10982(true).method_10978(true));
            int fw = font.method_27525(vs);
            // A dark copy is offset by one pixel, then the gold text is drawn over it to form a
            // shadow.
            ctx.method_51439(font, vs, -fw / 2 + 1, -3, 0xFF7A0000, false);
            ctx.method_51439(font, vs, -fw / 2, -4, 0xFFFFE14A, false);
            ctx.method_51448().method_22909();
            if (vt < 0.35f) {                              // brief flash on impact
                // The impact flash starts at alpha 150 and fades to 0 by vt=0.35, about 91 ms.
                int a = (int) (150 * ((0.35f - vt) / 0.35f));
                ctx.method_25294(0, 0, W, H, (a << 24) | 0xFFFFFF);
            }
        }

        // Trainer name panel (top right) + typed dialog line in the text box.
        if (elapsed >= T_TEXT) {
            float nameIn = easeOut((elapsed - T_TEXT) / 300f);
            class_2561 big = BattleWatcher.FOE_NAMES.isEmpty()
                    ? class_2561.method_43470("???") : joinNames(BattleWatcher.FOE_NAMES);
            // The panel is at least 110 wide and otherwise grows with the joined names; "???" is
            // used when no foe name is known.
            int nameW = Math.max(110, font.method_27525(big) + 30);
            // Slides from just off the right edge to 12 px inside it.
            int bx = (int) class_3532.method_16439(nameIn, W + 10, W - nameW - 12);
            int by = barH + 8;
            ctx.method_25294(bx, by, bx + nameW + 20, by + 22, 0xE0101018);
            ctx.method_25294(bx, by + 22, bx + nameW + 20, by + 24, 0xFFFFD23F);
            ctx.method_51439(font, class_2561.method_43471(pvp ? "cobbleclassic.intro.rival"
                    : "cobbleclassic.intro.trainer"), bx + 8, by + 3, 0xFFFFD23F, false);
            ctx.method_51439(font, big, bx + 8, by + 12, 0xFFFFFFFF, false);

            String line = class_2561.method_43469(pvp ? "cobbleclassic.intro.pvp"
                    : "cobbleclassic.intro.challenge", big).getString();
            // Typewriter effect: the first character appears 150 ms after T_TEXT, then one more
            // every 26 ms. At elapsed 1500: (1500-1000-150)/26 = 13 characters. Before 1150 ms the
            // count is not positive, so no box is drawn.
            int visible = Math.min(line.length(), (int) ((elapsed - T_TEXT - 150) / 26));
            if (visible > 0) {
                // The box tracks the bottom bar's height but never drops below 22 px.
                int boxH = Math.max(barH - 6, 22);
                int boxX = (int) (W * 0.06f);
                int boxW = (int) (W * 0.88f);
                int boxY = H - boxH - 3;
                ctx.method_25294(boxX - 2, boxY - 2, boxX + boxW + 2, boxY + boxH + 2, 0xFF2B2F3A);
                ctx.method_25294(boxX, boxY, boxX + boxW, boxY + boxH, 0xFFE8E8F0);
                ctx.method_25294(boxX + 2, boxY + 2, boxX + boxW - 2, boxY + boxH - 2, 0xFFFFFFFF);
                ctx.method_51433(font, line.substring(0, visible), boxX + 8, boxY + boxH / 2 - 4, 0xFF303030, false);
                // Once the line is fully typed, the marker blinks, showing for 300 ms and hiding
                // for 300 ms.
                if (visible >= line.length() && (elapsed / 300) % 2 == 0) {
                    ctx.method_51433(font, "▼", boxX + boxW - 12, boxY + boxH - 10, 0xFFE04040, false);
                }
            }
        }

        // Balances the overlay push made before the bars.
        ctx.method_51448().method_22909();

        // Beat 3 start: ball burst flash.
        if (elapsed >= T_FLASH) {
            if (!burstSound) { burstSound = true; Sfx.ui(Sfx.BALL_BURST, 0.9f, 1.0f); }
            // Burst progress over 300 ms, so it ends at 3200 = T_REVEAL.
            float bt = clamp01((elapsed - T_FLASH) / 300f);
            float grow = easeOut(bt);
            // The radius grows to 1.2 times the width; the glow uses 1.4 times that. The glow
            // alpha rises twice as fast as bt and saturates at 150 ms.
            float r = grow * W * 1.2f;
            int cx = W / 2;
            int cy = (int) (H * .45f);
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0, 0, 300f);  // flash/rays over panels
            Fx.glow(ctx, cx, cy, r * 1.4f, ((int) (220 * Math.min(1f, bt * 2))) << 24 | 0xFFFFFF);
            for (int k = 0; k < 12; k++) {
                // Twelve rays 30° apart, widening from 6 to 28 as bt grows, with the whole fan
                // turning 0.05° per elapsed ms.
                Fx.ray(ctx, cx, cy, r, 6f + bt * 22f, k * 30f + elapsed * 0.05f, 0xC0FFFFFF);
            }
            ctx.method_51448().method_22909();
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0, 0, 310f); // flash over bars+text box
            // Full-screen white reaches 255 exactly at T_REVEAL, so the reveal fade starts from
            // solid white.
            int whiteA = (int) (255 * easeOut(bt));
            ctx.method_25294(0, 0, W, H, (whiteA << 24) | 0xFFFFFF);
            ctx.method_51448().method_22909();
        }
    }

    // ════════════════════════════════════════════════════════════
    //  Helpers: backdrop + 3D model
    // ════════════════════════════════════════════════════════════

    public static void drawBackdrop(class_332 ctx, String colorName, long elapsed, int W, int H) {
        // Advances one frame every 28 ms and wraps every 2.8 s. Elapsed 1000 gives (35 % 100) + 1
        // = 36.
        int frameIdx = (int) ((elapsed / 28) % FRAMES) + 1;
        String asset = "textures/gui/intro/bg_battle_intro_" + colorName + "/bg_battle_intro_" + colorName + "_" + frameIdx + ".png";
        // Each distinct path is recorded once so finish() or releaseBackdrop() can free it later.
        if (!usedTextures.contains(asset)) usedTextures.add(asset);
        // Resets any leftover shader tint so the backdrop draws at full color.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // Stretches the whole texture over the screen, whatever its pixel size.
        ctx.method_25290(class_2960.method_60655("cobbleclassic", asset), 0, 0, 0, 0, W, H, W, H);
        // Darkening gradients at the top and bottom of the screen.
        ctx.method_25296(0, 0, W, H / 3, 0x90000000, 0x00000000);              // top (title)
        ctx.method_25296(0, H * 2 / 3, W, H, 0x00000000, 0x90000000);          // bottom (text box)
    }

    /**
     * Renders an entity in a fixed pose by zeroing its rotation fields, drawing it, and restoring
     * every saved value in finally, even if drawing throws.
     */
    public static void drawModel(class_332 ctx, class_1309 ent, float x, float y, float scale, float yaw3d) {
        if (ent == null) return;
        // Rotating by π about Z turns the model right side up on screen, and yaw3d then turns it
        // to face a side.
        Quaternionf base = new Quaternionf().rotationZ((float) Math.PI).rotateY((float) Math.toRadians(yaw3d));
        float savedWorldYaw = ent.method_36454(), savedBodyYaw = ent.field_6283, savedHeadYaw = ent.field_6241, savedPitch = ent.method_36455();
        float savedPrevBody = ent.field_6220, savedPrevHead = ent.field_6259;
        ent.method_36456(0f); ent.field_6283 = 0f; ent.field_6220 = 0f; ent.field_6241 = 0f; ent.field_6259 = 0f; ent.method_36457(0f);
        try {
            class_490.method_48472(ctx, x, y, scale, new Vector3f(0, 0, 0), base, null, ent);
        } catch (Throwable ignored) {
        } finally {
            ent.method_36456(savedWorldYaw); ent.field_6283 = savedBodyYaw; ent.field_6220 = savedPrevBody;
            ent.field_6241 = savedHeadYaw; ent.field_6259 = savedPrevHead; ent.method_36457(savedPitch);
        }
    }

    /** Releases the backdrop textures used (call when transition/screen closes). */
    public static void releaseBackdrop() {
        // Refuses while an intro is running, because render() still reads those frames.
        if (isIntroPlaying) return;   // the running intro still needs its frames
        class_310 mc = class_310.method_1551();
        for (String asset : usedTextures) {
            // Each release is wrapped separately, so one failure does not stop the rest.
            try { mc.method_1531().method_4615(class_2960.method_60655("cobbleclassic", asset)); } catch (Throwable ignored) {}
        }
        usedTextures.clear();
    }

    private static class_2561 joinNames(List<class_2561> names) {
        // Callers never pass an empty list. With three or more names, only the first two are
        // shown.
        if (names.size() == 1) return names.get(0);
        return class_2561.method_43473().method_10852(names.get(0)).method_27693(" & ").method_10852(names.get(1));
    }

    private static class_1799 pokeBall() {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("cobblemon", "poke_ball"));
        // If the lookup yields class_1802.field_8162, class_1802.field_8543 is used instead, so a
        // visible stack is always returned.
        return new class_1799(item == class_1802.field_8162 ? class_1802.field_8543 : item);
    }

    /** Draws a trainer model, then the ball it throws flying toward the center of the screen. */
    private static void drawTrainer(class_332 ctx, class_1309 ent, float x, float y, float scale, float yaw3d,
                                    long elapsed, long throwStart, boolean foe, int W, int H, int throwIdx) {
        if (ent == null) return;
        // Throw progress over 950 ms. Until 0.52 of that (about 494 ms), the ball stays in the
        // hand.
        float th = clamp01((elapsed - throwStart) / (float) ThrowAnimator.DURATION_MS);
        boolean armed = elapsed >= throwStart;
        boolean ballOnHand = !armed || th < ThrowAnimator.RELEASE;
        // A gentle idle bob with a period of about 1.63 s and an amplitude of 0.8% of the model
        // scale.
        float sway = (float) Math.sin(elapsed / 260.0) * scale * 0.008f;

        Quaternionf base = new Quaternionf().rotationZ((float) Math.PI).rotateY((float) Math.toRadians(yaw3d));
        float savedWorldYaw = ent.method_36454(), savedBodyYaw = ent.field_6283, savedHeadYaw = ent.field_6241, savedPitch = ent.method_36455();
        float savedPrevBody = ent.field_6220, savedPrevHead = ent.field_6259;
        float savedSwing = ent.field_6251, savedPrevSwing = ent.field_6229;
        // Rotations and limb swing are zeroed so the model poses only through the base quaternion
        // and the throw animation.
        ent.method_36456(0f); ent.field_6283 = 0f; ent.field_6220 = 0f; ent.field_6241 = 0f; ent.field_6259 = 0f; ent.method_36457(0f);
        ent.field_6251 = 0f; ent.field_6229 = 0f;   // no walking-cycle bounce

        // Temporarily put a ball in the trainer's main hand (empty once it has been
        // released), and restore the real item afterwards.
        class_1799 ball = pokeBall();
        int invSlot = -1;
        class_1799 savedInv = null, savedMain = null;
        // Players get the ball written straight into the selected hotbar slot; other entities get
        // their main-hand stack replaced. Either way the real item is put back in finally.
        if (ent instanceof class_1657 pl) {
            invSlot = pl.method_31548().field_7545;   // selected hotbar slot
            savedInv = pl.method_31548().field_7547.get(invSlot);
            pl.method_31548().field_7547.set(invSlot, ballOnHand ? ball : class_1799.field_8037);
        } else {
            savedMain = ent.method_5998(class_1268.field_5808);
            ent.method_6122(class_1268.field_5808, ballOnHand ? ball : class_1799.field_8037);
        }
        // The override is applied only after throwStart and is always cleared in finally, so it
        // never outlives this draw.
        if (armed) ThrowAnimator.guiOverride(ent, th);   // forced wind-up→release
        try {
            class_490.method_48472(ctx, x, y + sway, scale, new Vector3f(0, 0, 0), base, null, ent);
        } catch (Throwable ignored) {
        } finally {
            ThrowAnimator.clearGui(ent);
            if (ent instanceof class_1657 pl) pl.method_31548().field_7547.set(invSlot, savedInv);
            else ent.method_6122(class_1268.field_5808, savedMain);
            ent.method_36456(savedWorldYaw); ent.field_6283 = savedBodyYaw; ent.field_6220 = savedPrevBody;
            ent.field_6241 = savedHeadYaw; ent.field_6259 = savedPrevHead; ent.method_36457(savedPitch);
            ent.field_6251 = savedSwing; ent.field_6229 = savedPrevSwing;
        }

        // Thrown ball: leaves the hand (~th>0.52) and flies toward the center of the screen.
        if (!armed || th < ThrowAnimator.RELEASE) return;
        if (throwIdx < throwSounds.length && !throwSounds[throwIdx]) {
            throwSounds[throwIdx] = true;
            // Pitch rises by 0.05 per throw index, so staggered throws sound distinct.
            Sfx.ui(Sfx.BALL_THROW, 0.9f, 0.95f + throwIdx * 0.05f);
        }
        // Flight starts 493 ms after throwStart and lasts 650 ms. For the first foe: release at
        // 2243 ms, impact at 2893 ms, just before T_FLASH.
        float flyT = clamp01((elapsed - (throwStart + 493)) / 650f);   // 0→1 from release to impact
        if (flyT >= 1f) return;                                        // already burst
        float dir = foe ? -1f : 1f;
        float fromX = x + dir * scale * 0.22f;
        float fromY = y - scale * 2.05f;                               // hand height in model space
        // Foes (dir -1) aim right of center and allies left, each index 5% of the width further
        // out, so balls do not land on one point.
        float toX = W / 2f - dir * W * 0.05f * (throwIdx + 1);         // converges toward center without overlapping
        float toY = H * 0.45f;
        // Size grows with the square of flight time, from 1.4 to 6.5, scaled by H/270.
        float bs = class_3532.method_16439(flyT * flyT, 1.4f, 6.5f) * (H / 270f);
        // Draws three trailing glows lagging 0.045 each, then the ball. Alphas are 30, 70 and 110
        // for t=3..1, and the z of 150 - t keeps the ball in front.
        for (int t = 3; t >= 0; t--) {                                 // fading trail toward impact
            float trailT = clamp01(flyT - t * 0.045f);
            float tx = class_3532.method_16439(trailT, fromX, toX);
            // The sine term lifts the path into an arc that peaks mid-flight, 18% of H above the
            // straight line.
            float ty = class_3532.method_16439(trailT, fromY, toY) - (float) Math.sin(trailT * Math.PI) * H * 0.18f;
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(tx, ty, 150f - t);
            if (t == 0) {
                // Spins 900° over the flight, turning the opposite way for foes and allies.
                ctx.method_51448().method_22907(class_7833.field_40718.rotationDegrees(flyT * 900f * dir));
                ctx.method_51448().method_22905(bs, bs, bs);
                // The offset of -8 centers the 16-pixel item icon on the translated point.
                ctx.method_51427(ball, -8, -8);
            } else {
                Fx.glow(ctx, 0, 0, Math.max(4f, bs * 13f - t * 6), ((150 - t * 40) << 24) | 0xFFFFFF);
            }
            ctx.method_51448().method_22909();
        }
    }

    private static void releaseSounds() {
        // Runs once per intro; start() resets the flag.
        if (released) return;
        released = true;
        class_310 mc = class_310.method_1551();
        for (class_1113 rec : delayedSounds) {
            try {
                // Only each queued sound's id is reused; it is looked up in the registry, and an
                // event is created from the id if none is registered.
                class_3414 ev = class_7923.field_41172.method_10223(rec.method_4775());
                if (ev == null) ev = class_3414.method_47908(rec.method_4775());
                mc.method_1483().method_4873(class_1109.method_4757(ev, 1.0f, 0.8f));
            } catch (Throwable ignored) { }
        }
        delayedSounds.clear();
    }

    private static void finish() {
        // The flag is cleared first so render() stops drawing and shouldDelaySounds() turns false.
        isIntroPlaying = false;
        // startCamera() also releases queued sounds, so nothing stays held after the intro ends.
        startCamera();           // safety net if beat 3 didn't activate the camera
        // Release backdrop textures now that the intro is over.
        class_310 mc = class_310.method_1551();
        for (String asset : usedTextures) {
            try { mc.method_1531().method_4615(class_2960.method_60655("cobbleclassic", asset)); } catch (Throwable ignored) {}
        }
        usedTextures.clear();
    }

    /**
     * True from start() until the camera starts, which is the window in which other code should
     * queue sounds into delayedSounds.
     */
    public static boolean shouldDelaySounds() { return isIntroPlaying && !released; }
}
