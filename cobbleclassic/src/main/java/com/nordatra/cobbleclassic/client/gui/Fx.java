/*
 * Draws glow, star and ray sprites additively over GUI content, each tinted by a packed ARGB
 * colour. Every drawing method skips sub-pixel sizes and fully transparent tints. It then calls
 * begin to set the blend mode and shader colour, draws a fixed-size texture quad scaled to the
 * requested size around the given point, and calls end so the tint never reaches later draws.
 * rainbow produces pastel ARGB values to pass to them.
 */
package com.nordatra.cobbleclassic.client.gui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_7833;

/**
 * Additive-blended visual-effect primitives (glow orbs, spinning star halos, radiating light
 * rays). Each draws a texture tinted by an ARGB colour and blended additively, so stacking
 * several builds up the intensity. The star ({@link #star}) is a single texture rotated in code.
 */
public final class Fx {

    private static final class_2960 GLOW =
            class_2960.method_60655("cobbleclassic", "textures/gui/fx/glow.png");
    private static final class_2960 STAR =
            class_2960.method_60655("cobbleclassic", "textures/gui/fx/star.png");
    private static final class_2960 RAY =
            class_2960.method_60655("cobbleclassic", "textures/gui/fx/ray.png");

    private Fx() {}

    /** Begin an additive, tinted batch: the texture × the ARGB tint's colour scaled by its alpha. */
    private static void begin(int argb) {
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(
                GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        // Each 8-bit channel is masked out and divided by 255; for example, 0x80FF0000 gives red
        // 1.0 and alpha about 0.5.
        RenderSystem.setShaderColor(
                (argb >> 16 & 255) / 255f,
                (argb >> 8 & 255) / 255f,
                (argb & 255) / 255f,
                (argb >>> 24 & 255) / 255f);
    }

    private static void end() {
        // Every begin must be followed by this reset to opaque white and the default blend, or the
        // tint and additive mode carry into whatever renders next.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.defaultBlendFunc();
    }

    /** A soft radial bloom of {@code size} px at ({@code cx},{@code cy}). */
    public static void glow(class_332 g, float cx, float cy, float size, int argb) {
        // Returns before begin so no render state changes when nothing would show; with alpha 0,
        // SRC_ALPHA, ONE blending would add nothing anyway.
        if (size < 1f || (argb >>> 24) == 0) return;
        begin(argb);
        g.method_51448().method_22903();
        g.method_51448().method_46416(cx, cy, 0f);
        // The texture is drawn as a 64-pixel square centred on the origin, so size 32 gives scale
        // 0.5 and a 32-pixel sprite.
        g.method_51448().method_22905(size / 64f, size / 64f, 1f);
        g.method_25293(GLOW, -32, -32, 64, 64, 0f, 0f, 64, 64, 64, 64);
        g.method_51448().method_22909();
        end();
    }

    /** A four-pointed star of {@code size} px at ({@code cx},{@code cy}), rotated {@code angle}°. */
    public static void star(class_332 g, float cx, float cy, float size, float angle, int argb) {
        if (size < 1f || (argb >>> 24) == 0) return;
        begin(argb);
        g.method_51448().method_22903();
        g.method_51448().method_46416(cx, cy, 0f);
        // The quad is centred on the origin, so rotating here spins it about (cx, cy).
        g.method_51448().method_22907(class_7833.field_40718.rotationDegrees(angle));
        g.method_51448().method_22905(size / 64f, size / 64f, 1f);
        g.method_25293(STAR, -32, -32, 64, 64, 0f, 0f, 64, 64, 64, 64);
        g.method_51448().method_22909();
        end();
    }

    /** A radiant shaft, {@code length} × {@code width} px from ({@code cx},{@code cy}) along {@code angle}°. */
    public static void ray(class_332 g, float cx, float cy, float length, float width, float angle, int argb) {
        if (length < 1f || (argb >>> 24) == 0) return;
        begin(argb);
        g.method_51448().method_22903();
        g.method_51448().method_46416(cx, cy, 0f);
        g.method_51448().method_22907(class_7833.field_40718.rotationDegrees(angle));
        // The 256×16 quad starts at x 0 and spans y -8 to 8, so it extends from the anchor along
        // the angle; length 128 and width 8 give scale 0.5 on both axes.
        g.method_51448().method_22905(length / 256f, width / 16f, 1f);
        g.method_25293(RAY, 0, -8, 256, 16, 0f, 0f, 256, 16, 256, 16);
        g.method_51448().method_22909();
        end();
    }

    /**
     * One full revolution of a rainbow, packed as ARGB for {@link #star}/{@link #ray}/
     * {@link #glow}. {@code hue} is wrapped to one turn; {@code alpha} is clamped to 0..255.
     * Each channel is kept between 35% and 100% so the tint stays pastel.
     */
    public static int rainbow(double hue, int alpha) {
        // Math.floor also wraps negative hues, so -0.25 becomes 0.75.
        double h = hue - Math.floor(hue); // one turn, 0..1
        // These are hue-to-RGB ramps: at h 0, red is 1 and green and blue are 0; at h 1/3, green
        // is 1 and the others are 0.
        float r = (float) Math.max(0, Math.min(1, Math.abs(h * 6.0 - 3.0) - 1.0));
        float gr = (float) Math.max(0, Math.min(1, 2.0 - Math.abs(h * 6.0 - 2.0)));
        float b = (float) Math.max(0, Math.min(1, 2.0 - Math.abs(h * 6.0 - 4.0)));
        int a = Math.max(0, Math.min(255, alpha));
        // A zero channel becomes 89, because 0.35×255 is 89.25 truncated.
        int rc = (int) ((0.35f + 0.65f * r) * 255);
        int gc = (int) ((0.35f + 0.65f * gr) * 255);
        int bc = (int) ((0.35f + 0.65f * b) * 255);
        return (a << 24) | (rc << 16) | (gc << 8) | bc;
    }
}
