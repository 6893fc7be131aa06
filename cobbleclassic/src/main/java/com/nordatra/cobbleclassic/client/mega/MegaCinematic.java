/*
 * Runs a timed client-side Mega Evolution sequence. start() records a wall-clock start time and
 * the trainer and monster entities, and every later call measures elapsed milliseconds against the
 * T_ constants to decide which phase is running. tick() spawns world particles for the raise,
 * link, orbit, burst and aura phases. render() draws the screen overlay: letterbox, aura band, the
 * full intro screen, dialogue box, flash and title. All state is static and shared by both paths,
 * and one-shot flags make each sound or camera punch fire once per run.
 */
package com.nordatra.cobbleclassic.client.mega;

import com.nordatra.cobbleclassic.client.Sfx;
import com.nordatra.cobbleclassic.client.anim.KeyStonePose;
import com.nordatra.cobbleclassic.client.camera.CameraDirector;
import com.nordatra.cobbleclassic.client.gui.BattleIntroCinematic;
import com.nordatra.cobbleclassic.client.gui.Fx;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_638;

import org.joml.Vector3f;

/** Client-side Mega Evolution cinematic.
 *  start(...) begins it, tick() spawns particles in the world, render() draws
 *  the overlay. Everything is derived from elapsed time. */
public final class MegaCinematic {

    /**
     * Phase boundaries in milliseconds since start. The raise runs before T_LINK, the link starts
     * at T_LINK, the orbit at T_ORBIT and the burst at T_BURST, the camera punch comes at T_CRY,
     * and the run ends after T_END.
     */
    public static final long T_LINK = 2_000;
    public static final long T_ORBIT = 3_300;
    public static final long T_BURST = 6_300;
    public static final long T_CRY = 7_900;
    public static final long T_END = 10_300;

    /**
     * Start time in milliseconds, or -1 when no run is in progress; active() resets it to -1 once
     * T_END has passed.
     */
    private static long start = -1;
    private static class_1309 trainer;
    private static class_1297 mon;
    private static class_2561 monName = class_2561.method_43473();
    private static class_2561 trainerName = class_2561.method_43473();
    /**
     * One-shot flags that start() clears; each is set the first time its sound, camera punch or
     * wipe fires, so it does not repeat on every tick or frame.
     */
    private static boolean sLink, sCharge, sBurst, sTitle, sCry, sKey, sWipe;
    /**
     * guiIntro is decided once, in start(); allySide picks the blue or orange backdrop for the
     * intro screen.
     */
    private static boolean guiIntro, allySide;
    /**
     * Kept apart from start so the throttle still works after active() resets start to -1.
     */
    private static long lastStartMs;

    private MegaCinematic() {}

    /**
     * Ends a run lazily: both tick() and render() call this first, so whichever caller first sees
     * elapsed time past T_END resets start and releases the backdrop, and this happens once
     * because start is then -1.
     */
    public static boolean active() {
        if (start < 0) return false;
        if (System.currentTimeMillis() - start > T_END) {
            start = -1;
            BattleIntroCinematic.releaseBackdrop();
            return false;
        }
        return true;
    }

    /**
     * A call within 4000 ms of the last accepted call is ignored. A run lasts 10300 ms, so a call
     * after 4 s restarts the current run from zero, with all flags cleared.
     */
    public static void start(class_1309 trainerMob, class_1297 monEntity, boolean allySide, class_2561 monName, class_2561 trainerName) {
        long now = System.currentTimeMillis();
        if (now - lastStartMs < 4000) return; // at most once per 4s
        lastStartMs = now;
        start = now;
        trainer = trainerMob;
        mon = monEntity;
        // Null names become empty text, so render() can format them without null checks.
        MegaCinematic.monName = monName == null ? class_2561.method_43473() : monName;
        MegaCinematic.trainerName = trainerName == null ? class_2561.method_43473() : trainerName;
        sCry = sTitle = sBurst = sCharge = sLink = sKey = sWipe = false;
        MegaCinematic.allySide = allySide;
        // The intro screen only plays while the trainer is alive.
        guiIntro = trainer != null && trainer.method_5805();
        // handPos() later reads the age of this pose to decide where the hand is.
        if (trainer != null) KeyStonePose.start(trainer);
        CameraDirector.onMega(trainer, mon, allySide);
    }

    /**
     * Only meaningful while active() is true; otherwise start is -1.
     */
    private static long age() { return System.currentTimeMillis() - start; }

    /** Per-tick world particles. */
    public static void tick(class_310 mc) {
        if (!active() || mc.field_1687 == null) return;
        class_638 world = mc.field_1687;
        long a = age();
        // The trainer is re-checked every tick. Without it the raise phase is skipped and the link
        // helix starts above the monster instead.
        boolean hasTrainer = trainer != null && trainer.method_5805();
        class_243 hand = hasTrainer ? handPos(trainer) : null;
        // monPos is the monster's position raised by half its height. scale is its larger
        // dimension clamped to 0.5..6 and sizes every ring and shell.
        class_243 monPos = mon != null ? mon.method_19538().method_1031(0, mon.method_17682() * 0.5, 0) : null;
        double scale = mon != null ? class_3532.method_15350(Math.max(mon.method_17682(), mon.method_17681()), 0.5, 6.0) : 1.0;

        // 1) Raise: orbiting rainbow ring on the activating hand.
        if (hasTrainer && a < T_LINK + 300) {
            // The keystone sound fires on the first tick past 600 ms.
            if (!sKey && a > 600) {
                sKey = true;
                Sfx.ui(Sfx.MEGA_KEYSTONE, 0.9f, 1.0f);
            }
            // The ring turns one radian every 120 ms. After 650 ms it goes from 3 to 6 points,
            // spaced 60 degrees apart, on a wider radius that breathes between 0.23 and 0.33.
            double t = a / 120.0;
            int n = a > 650 ? 6 : 3;
            for (int i = 0; i < n; i++) {
                double ang = t + i * Math.PI * 2 / n;
                double r = a > 650 ? 0.28 + 0.05 * Math.sin(a / 90.0) : 0.18;
                class_243 p = hand.method_1031(Math.cos(ang) * r, Math.sin(ang * 1.3) * 0.12, Math.sin(ang) * r);
                // The colour comes from the point's angle around the ring plus a drift that cycles
                // every 1500 ms, so the rainbow both rotates and shifts.
                world.method_8406(dust(hue(ang / (Math.PI * 2) + a / 1500.0), 0.9f), p.field_1352, p.field_1351, p.field_1350, 0, 0.01, 0);
            }
            // Sparks rise from the hand once the keystone is raised.
            if (a > 650 && Math.random() < 0.5)
                world.method_8406(class_2398.field_11207, hand.field_1352, hand.field_1351, hand.field_1350,
                        rnd(0.04), 0.06, rnd(0.04));
            // Short flash and particle burst at the hand.
            if (a > 1350 && a < 1450) {
                // The window is only 100 ms wide, so the flash and the 20-particle burst fire only
                // on the ticks that land inside it.
                world.method_8406(class_2398.field_17909, hand.field_1352, hand.field_1351, hand.field_1350, 0, 0, 0);
                for (int i = 0; i < 20; i++)
                    world.method_8406(class_2398.field_11248, hand.field_1352, hand.field_1351, hand.field_1350,
                            rnd(0.25), rnd(0.25), rnd(0.25));
            }
        }

        // 2) Link: double helix of particles between hand and monster.
        if (a >= T_LINK && a < T_ORBIT + 300 && monPos != null) {
            if (!sLink) { sLink = true; Sfx.ui(Sfx.MEGA_LINK, 0.85f, 1.0f); }
            // Without a hand position the helix starts scale + 1.5 above mid-body, so it falls
            // onto the monster from above.
            class_243 from = hand != null ? hand : monPos.method_1031(0, scale + 1.5, 0);
            // prog goes from 0 to 1 over the first 600 ms of the link, and the loop below stops at
            // t > prog, so the helix grows from hand to monster. For example, at a = 2300, prog =
            // 0.5 and steps 0..13 are drawn.
            float prog = class_3532.method_15363((a - T_LINK) / 600f, 0f, 1f);
            class_243 axis = monPos.method_1020(from);
            class_243 side = axis.method_1036(new class_243(0, 1, 0));
            // When the axis is nearly vertical the cross product is almost zero, so a fixed
            // horizontal vector takes its place to avoid normalising a zero vector.
            if (side.method_1027() < 1.0e-4) side = new class_243(1, 0, 0);
            side = side.method_1029();
            // side and up are unit vectors at right angles to the axis, and the strands are offset
            // along them.
            class_243 up = side.method_1036(axis).method_1029();
            int steps = 26;
            for (int s = 0; s < steps; s++) {
                float t = (float) s / steps;
                if (t > prog) break;
                // Lifts the middle of the path by up to 0.8, peaking at t = 0.5, so the link arcs
                // rather than running straight.
                double arc = Math.sin(t * Math.PI) * 0.8;
                class_243 c = from.method_35590(monPos, t).method_1031(0, arc, 0);
                for (int strand = 0; strand < 2; strand++) {
                    // 6π along the length gives three full turns. The two strands are π apart so
                    // they sit opposite, and subtracting a/80 makes the twist scroll.
                    double ph = t * Math.PI * 6 - a / 80.0 + strand * Math.PI;
                    class_243 pt = c.method_1019(side.method_1021(Math.cos(ph) * 0.22))
                            .method_1019(up.method_1021(Math.sin(ph) * 0.22));
                    world.method_8406(dust(hue(t + a / 900.0 + strand * 0.5), 1.0f), pt.field_1352, pt.field_1351, pt.field_1350, 0, 0, 0);
                }
                // Adds an extra particle on every sixth step, only in alternating 50 ms windows.
                if (s % 6 == 0 && (a / 50) % 2 == 0)
                    world.method_8406(class_2398.field_29644, c.field_1352, c.field_1351, c.field_1350, 0, 0, 0);
            }
        }

        // 3) Orbit: triple rainbow helix shells around the monster.
        if (a >= T_ORBIT && a < T_BURST && monPos != null) {
            if (!sCharge) { sCharge = true; Sfx.ui(Sfx.MEGA_CHARGE, 0.9f, 1.0f); }
            // t runs from 0 to 1 across the 3000 ms orbit phase.
            float t = (a - T_ORBIT) / (float) (T_BURST - T_ORBIT);
            // The radius shrinks from 1.15 to 0.8 times its base. For example, scale 2 gives a
            // base of 1.8, starting at 2.07 and ending at 1.44.
            double r = (0.7 + scale * 0.55) * (1.15 - 0.35 * t);
            for (int h = 0; h < 3; h++) {
                // The three shells are tilted 0, 60 and 120 degrees; y and z split the ring by cos
                // and sin of that tilt.
                double hp = h * Math.PI / 3;
                for (int i = 0; i < 10; i++) {
                    // The shells spin at one radian per 150, 125 and 100 ms, and the middle one
                    // turns the opposite way.
                    double ang = i * Math.PI * 2 / 10 + a / (150.0 - h * 25) * (h % 2 == 0 ? 1 : -1);
                    double x = Math.cos(ang) * r, y = Math.sin(ang) * r * Math.cos(hp), z = Math.sin(ang) * r * Math.sin(hp);
                    world.method_8406(dust(hue((i / 10.0) + h / 3.0 + a / 1200.0), 1.1f), monPos.field_1352 + x, monPos.field_1351 + y, monPos.field_1350 + z, 0, 0, 0);
                }
            }
            // Particles are pulled inward toward the body, more of them as the charge builds.
            for (int i = 0; i < 3 + (int) (t * 6); i++) {
                class_243 dir = new class_243(rnd(1), rnd(1), rnd(1)).method_1029();
                class_243 cp = monPos.method_1019(dir.method_1021(r * 1.8));
                class_243 vel = dir.method_1021(-r * 0.16);
                world.method_8406(class_2398.field_11207, cp.field_1352, cp.field_1351, cp.field_1350, vel.field_1352, vel.field_1351, vel.field_1350);
            }
            // The 0.85 threshold means the swell covers roughly the last 450 ms before the burst.
            if (t > 0.85f) // final swell
                world.method_8406(class_2398.field_17909, monPos.field_1352, monPos.field_1351, monPos.field_1350, 0, 0, 0);
        }

        // 4) Burst: flash, outward particle spray and a ground ring.
        if (a >= T_BURST && !sBurst && monPos != null) {
            // The burst needs monPos. If the monster is missing when T_BURST passes, this block
            // keeps waiting until it is present.
            sBurst = true;
            Sfx.ui(Sfx.MEGA_BURST, 1.0f, 1.0f);
            CameraDirector.punch(0.18, 1.6);
            world.method_8406(class_2398.field_17909, monPos.field_1352, monPos.field_1351, monPos.field_1350, 0, 0, 0);
            for (int i = 0; i < 90; i++) {
                // 90 random directions with speeds from 0.35 to 0.7; every third particle uses the
                // other particle type.
                class_243 v = new class_243(rnd(1), rnd(1), rnd(1)).method_1029().method_1021(0.35 + Math.random() * 0.35);
                world.method_8406(i % 3 == 0 ? class_2398.field_11248 : class_2398.field_11207, monPos.field_1352, monPos.field_1351, monPos.field_1350, v.field_1352, v.field_1351, v.field_1350);
            }
            for (int i = 0; i < 60; i++) { // ground ring
                double ang = i * Math.PI * 2 / 60;
                // Spawned 0.1 above the monster's base with an outward horizontal velocity of 0.5,
                // and hues step once around the circle.
                world.method_8406(dust(hue(i / 60.0), 1.6f), monPos.field_1352, mon.method_23318() + 0.1, monPos.field_1350,
                        Math.cos(ang) * 0.5, 0.02, Math.sin(ang) * 0.5);
            }
        }

        // Later beats.
        if (a >= T_BURST + 250 && !sTitle) { sTitle = true; Sfx.ui(Sfx.MEGA_TITLE, 0.7f, 1.0f); }
        // A lighter camera punch than the burst's.
        if (a >= T_CRY && !sCry) { sCry = true; CameraDirector.punch(0.08, 1.3); }

        // 5) Aura engulf.
        if (a >= T_BURST && a < T_END && mon != null && mon.method_5805()) {
            for (int i = 0; i < 3; i++) {
                double ang = Math.random() * Math.PI * 2, rr = 0.4 + scale * 0.45;
                world.method_8406(dust(hue(a / 1000.0 + i * 0.33), 0.8f),
                        mon.method_23317() + Math.cos(ang) * rr, mon.method_23318() + Math.random() * mon.method_17682(), mon.method_23321() + Math.sin(ang) * rr, 0, 0.03, 0);
            }
            if ((a / 50) % 3 == 0)
                world.method_8406(class_2398.field_29644, monPos.field_1352 + rnd(scale * 0.6), monPos.field_1351 + rnd(scale * 0.5), monPos.field_1350 + rnd(scale * 0.6), 0, 0, 0);
        }
    }

    /**
     * Uniform in [-bound, bound).
     */
    private static double rnd(double bound) { return (Math.random() * 2 - 1) * bound; }

    private static class_243 handPos(class_1309 trainerMob) {
        // Converts the body yaw from degrees to radians (π/180); forward and side are horizontal
        // unit vectors derived from it.
        float yaw = trainerMob.field_6283 * 0.017453292f;
        class_243 forward = new class_243(-Math.sin(yaw), 0, Math.cos(yaw));
        class_243 side = new class_243(-Math.cos(yaw), 0, -Math.sin(yaw));
        long ka = KeyStonePose.age(trainerMob);
        double h = trainerMob.method_17682();
        // ka is the age of the keystone pose. For its first 650 ms the hand is at 62% of body
        // height, 0.35 ahead; after that it is raised to 117% height, 0.18 ahead and 0.3 to the
        // side.
        if (ka >= 0 && ka < 650) {
            // Early in the keystone pose the hand is held out in front of the body.
            return trainerMob.method_19538().method_1031(0, h * 0.62, 0).method_1019(forward.method_1021(0.35));
        }
        return trainerMob.method_19538().method_1031(0, h * 1.17, 0).method_1019(forward.method_1021(0.18)).method_1019(side.method_1021(0.3));
    }

    private static Vector3f hue(double h) {
        // Wraps h into [0, 1), so any growing time value cycles through the hues.
        h -= Math.floor(h);
        // Each channel is a triangle clamped to 0..1. At h = 0 this gives pure red, and at h = 1/3
        // pure green.
        float r = (float) class_3532.method_15350(Math.abs(h * 6 - 3) - 1, 0, 1);
        float g = (float) class_3532.method_15350(2 - Math.abs(h * 6 - 2), 0, 1);
        float b = (float) class_3532.method_15350(2 - Math.abs(h * 6 - 4), 0, 1);
        // Lifts each channel into 0.35..1, so colours stay pastel and never go dark. Red becomes
        // (1, 0.35, 0.35).
        return new Vector3f(0.35f + r * 0.65f, 0.35f + g * 0.65f, 0.35f + b * 0.65f);
    }

    private static class_2390 dust(Vector3f c, float size) { return new class_2390(c, size); }

    private static float clamp01(float v) { return class_3532.method_15363(v, 0f, 1f); }
    private static int argb(int a, Vector3f c) {
        // Alpha is clamped to one byte; the colour channels rely on components in 0..1, as hue()
        // returns, so each fits in a byte.
        return (class_3532.method_15340(a, 0, 255) << 24) | ((int) (c.x * 255) << 16) | ((int) (c.y * 255) << 8) | (int) (c.z * 255);
    }

    // -------- the full rainbow intro (flash wipe -> build-up -> handoff) --------

    private static void renderIntroScreen(class_332 ctx, long a, int w, int h, int bar) {
        // Stripes wipe in alone for the first 260 ms, then the backdrop appears. The trainer model
        // grows from 0.38 h to 0.44 h over 1500 ms.
        if (!sWipe) {
            sWipe = true;
            Sfx.ui(Sfx.INTRO_WIPE, 0.7f, 1.15f);
        }
        if (a < 260) { BattleIntroCinematic.stripes(ctx, a / 260f, 0, w, h); return; }
        BattleIntroCinematic.drawBackdrop(ctx, allySide ? "blue" : "orange", a, w, h);

        float s = h * class_3532.method_16439(clamp01((a - 260) / 1500f), 0.38f, 0.44f);
        float baseX = w * 0.5f, baseY = h * 0.95f;

        // Energy rays fan out from the keystone.
        float f = clamp01((a - 650) / 380f);
        // From 650 ms to 1030 ms the keystone point slides up from 1.1 s to 2.05 s above the base
        // and 0.3 s to the left, following the raised hand.
        float kx = class_3532.method_16439(f, baseX, baseX - s * 0.3f);
        float ky = class_3532.method_16439(f, baseY - s * 1.1f, baseY - s * 2.05f);
        if (a > 600) {
            float fan = clamp01((a - 600) / 500f);
            for (int i = 0; i < 14; i++)
                Fx.ray(ctx, kx, ky, w * 0.9f * fan, 10 + (i % 2) * 8, i * (360f / 14) + a * 0.06f,
                        Fx.rainbow(i / 14.0 + a / 2500.0, (int) (120 * fan)));
            Fx.glow(ctx, kx, ky, 110f * (0.75f + 0.25f * (float) Math.sin(a / 90.0)) * fan, Fx.rainbow(a / 1800.0, (int) (200 * fan)));
        }
        BattleIntroCinematic.drawModel(ctx, trainer, baseX, baseY, s, 168f);

        // Between 260 and 560 ms the stripes draw over the model with a second progress value
        // climbing from 0 to 1.
        if (a < 560) BattleIntroCinematic.stripes(ctx, 1f, (a - 260) / 300f, w, h);
        // Keystone glow + star burst on top of everything.
        if (a > 650) {
            float pulse = 0.6f + 0.4f * (float) Math.sin(a / 60.0);
            // Pushing the pose and moving forward 120 draws the glow and stars over the model; the
            // pop restores the pose for later drawing.
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0, 0, 120);
            Fx.glow(ctx, kx, ky, 34f * pulse, 0xD0FFFFFF);
            Fx.star(ctx, kx, ky, 60f * pulse, a * 0.08f, -1);
            Fx.star(ctx, kx, ky, 26f, 45f + a * 0.05f, Fx.rainbow(a / 900.0, 230));
            ctx.method_51448().method_22909();
        }
        // Final white handoff.
        if (a > 1750) {
            // White fades in from 1750 to 2000 ms, fully opaque at T_LINK, where render() takes
            // over with a 350 ms fade-out, so the handoff has no visible seam.
            int ha = (int) (255 * clamp01((a - 1750) / 250f));
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0, 0, 200);
            ctx.method_25294(0, 0, w, h, (ha << 24) | 0xFFFFFF);
            ctx.method_51448().method_22909();
        }
    }

    /** HUD overlay: letterbox + aura band + dialogue + transformation title. */
    public static void render(class_332 ctx) {
        // The early return comes before the push, so every pushed pose is popped at the end. The z
        // offset of 350 places the whole overlay in front.
        if (!active()) return;
        class_327 font = class_310.method_1551().field_1772;
        long a = age();
        int w = ctx.method_51421(), h = ctx.method_51443();
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0, 0, 350);
        RenderSystem.enableBlend();

        // letterbox
        int letter = (int) (h * 0.10f * (clamp01(a / 350f) * (1f - clamp01((a - (T_END - 400)) / 400f))));

        // rainbow aura band
        if (a > T_LINK && a < T_BURST + 200) {
            // The alpha ramps up over 1200 ms from T_LINK and fades over 200 ms after the burst,
            // pulsing between 65% and 100% of 110.
            int alpha = (int) (110 * (clamp01((a - T_LINK) / 1200f) * (a > T_BURST ? 1f - (a - T_BURST) / 200f : 1f)) * (0.65f + 0.35f * (float) Math.sin(a / 140.0)));
            Vector3f c1 = hue(a / 2200.0), c2 = hue(a / 2200.0 + 0.5);
            int bandH = (int) (h * 0.22f);
            // The top band fades downward and the bottom band fades upward, using hues half a
            // cycle apart.
            ctx.method_25296(0, letter, w, letter + bandH, argb(alpha, c1), argb(0, c1));
            ctx.method_25296(0, h - letter - bandH, w, h - letter, argb(0, c2), argb(alpha, c2));
        }

        // Full rainbow intro while the keystone is raised.
        if (guiIntro && a < T_LINK) renderIntroScreen(ctx, a, w, h, letter);
        // White flash fading out after the intro.
        if (guiIntro && a >= T_LINK && a < T_LINK + 350) {
            int alpha = (int) (255 * (1f - (a - T_LINK) / 350f));
            ctx.method_25294(0, 0, w, h, (class_3532.method_15340(alpha, 0, 255) << 24) | 0xFFFFFF);
        }

        // Bottom dialogue box typing the activation line.
        if (a > 300 && a < T_LINK + 200 && trainer != null) {
            float in = clamp01((a - 300) / 250f);
            float out = clamp01((a - T_LINK) / 200f);
            String line = class_2561.method_43469("cobbleclassic.mega.call", monName).getString();
            // One character every 28 ms from 400 ms on, so a = 680 shows 10 characters. Before 400
            // ms the count is negative and the check below skips drawing.
            int chars = Math.min(line.length(), (int) ((a - 400) / 28));
            int bw = Math.max(160, font.method_1727(line) + 24);
            // in − out goes 0→1 from 300 to 550 ms, sliding the box in from off-screen to x = 14,
            // then 1→0 from T_LINK, sliding it back out.
            int bx = (int) class_3532.method_16439(in - out, -bw, 14);
            int by = h - letter - 34;
            ctx.method_25294(bx, by, bx + bw, by + 26, 0xE0101018);
            ctx.method_25294(bx, by + 26, bx + bw, by + 28, 0xFFFFD23F);
            ctx.method_51439(font, trainerName, bx + 8, by + 3, 0xFFFFD23F, false);
            if (chars > 0) ctx.method_51433(font, line.substring(0, chars), bx + 8, by + 14, 0xFFFFFFFF, false);
        }

        // Burst flash ring.
        if (a >= T_BURST - 120 && a < 7200) {
            // f covers the 1020 ms from 6180 to 7200. The white flash rises over the first 12%
            // (about 122 ms), then fades back to zero.
            float f = (a - (T_BURST - 120)) / 1020f;
            int flash = (int) (255 * (f < 0.12f ? f / 0.12f : 1f - clamp01((f - 0.12f) / 0.88f)));
            for (int i = 0; i < 16; i++)
                Fx.ray(ctx, w / 2f, h * 0.45f, w * 1.2f * Math.min(1f, f * 3f), 10 + (1 - f) * 18, i * 22.5f + a * 0.04f, Fx.rainbow(i / 16.0 + a / 3000.0, (int) (190 * (1 - f))));
            Fx.glow(ctx, w / 2f, h * 0.45f, w * 0.9f * Math.min(1f, f * 2), ((int) (200 * (1f - f)) << 24) | 0xFFFFFF);
            ctx.method_25294(0, 0, w, h, (flash << 24) | 0xFFFFFF);
        }

        // Transformation title: elastic scale-in, rainbow glyphs.
        if (a >= T_BURST + 200 && a < T_END - 200) {
            float t = (a - (T_BURST + 200)) / 320f;
            // The title fades out between 9600 and 10100 ms.
            float out = clamp01((a - (T_END - 700)) / 500f);
            // A back-out ease with overshoot 1.70158: 0 at t = 0, above 1 partway through,
            // settling at 1. The scale goes from 6 toward 3, briefly overshooting below 3.
            float elastic = 1f + (1.70158f + 1f) * (float) Math.pow(clamp01(t) - 1f, 3) + 1.70158f * (float) Math.pow(clamp01(t) - 1f, 2);
            // Scaled to the screen height relative to 270, and shrunk by up to 30% while fading
            // out.
            float scale = class_3532.method_16439(elastic, 6f, 3f) * (h / 270f) * (1f - out * 0.3f);
            String text = class_2561.method_43471("cobbleclassic.mega.title").getString();
            int tw = font.method_1727(text);
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(w / 2f, h * 0.24f, 20);
            ctx.method_51448().method_22905(scale, scale, 1f);
            int alpha = (int) (255 * (1f - out));
            if (alpha > 8) {
                int x = -tw / 2;
                // Drawn one glyph at a time so each gets its own hue, with a dark copy one pixel
                // down-right as a shadow.
                for (int i = 0; i < text.length(); i++) {
                    String g = String.valueOf(text.charAt(i));
                    int col = argb(alpha, hue((double) i / text.length() + a / 1600.0));
                    ctx.method_51433(font, g, x + 1, -3, (alpha << 24) | 0x202020, false);
                    ctx.method_51433(font, g, x, -4, col, false);
                    x += font.method_1727(g);
                }
            }
            ctx.method_51448().method_22909();
            // sub line
            if (a > T_END - 3300 && alpha > 8) {
                String sub = class_2561.method_43469("cobbleclassic.mega.done", monName).getString();
                int sw = font.method_1727(sub);
                // Placed below the title by about 60% of the scaled text height.
                int sy = (int) (h * 0.24f + 9 * scale * 0.6f + 6);
                ctx.method_25294(w / 2 - sw / 2 - 10, sy - 4, w / 2 + sw / 2 + 10, sy + 12, (Math.min(alpha, 200) << 24) | 0x101018);
                ctx.method_51433(font, sub, w / 2 - sw / 2, sy, (alpha << 24) | 0xFFFFFF, false);
            }
        }

        // The bars are drawn last and opaque, so they always cover the band, flash and title.
        ctx.method_25294(0, 0, w, letter, 0xFF000000);
        ctx.method_25294(0, h - letter, w, h, 0xFF000000);
        ctx.method_51448().method_22909();
    }
}
