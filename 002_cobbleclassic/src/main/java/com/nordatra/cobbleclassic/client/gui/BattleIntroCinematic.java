/*
 * Plays a timed battle intro of about 2.5 seconds over the screen: a colour-themed PNG background
 * sequence, the opposing trainer's 3D model sliding in and throwing a Poké Ball, a flash at the
 * start and a white fade at the end. startIntro fills the shared static state, and render, called
 * each frame while isIntroPlaying is true, derives a tick from wall-clock time and draws each
 * layer in order. When the intro finishes, render clears the flag and plays every sound queued in
 * delayedSounds.
 */
package com.nordatra.cobbleclassic.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_490;
import net.minecraft.class_7923;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class BattleIntroCinematic {
    /**
     * Read by the battle screen hook to choose this cinematic over its own UI; render sets it back
     * to false once the tick passes 50.
     */
    public static boolean isIntroPlaying = false;
    public static int introTicks = 0;
    /**
     * Wall-clock start in milliseconds; ticks are derived from it rather than counted per frame,
     * so timing does not depend on frame rate.
     */
    public static long startTime = 0;
    public static class_1309 opponentTrainer = null;
    /**
     * Picks the background folder; startIntro always sets one of these three values.
     */
    public static String currentColor = "green"; // green, blue, red

    /**
     * Replayed and then emptied by render when the intro ends.
     */
    public static List<class_1113> delayedSounds = new ArrayList<>();
    private static final Random random = new Random();

    /**
     * Upper bound of the background frame index; frames are numbered 1 to 100.
     */
    private static final int MAX_FRAMES = 100;

    public static void startIntro(class_1309 trainer) {
        opponentTrainer = trainer;
        isIntroPlaying = true;
        startTime = System.currentTimeMillis();
        introTicks = 0;

        // Determine color based on trainer class name
        String name = trainer.getClass().getSimpleName().toLowerCase();
        // Matches on the lowercased runtime class name, so a class named WaterTrainer gives blue;
        // water/aqua is checked first, so a name holding both water and fire also gives blue.
        if (name.contains("water") || name.contains("aqua")) {
            currentColor = "blue";
        } else if (name.contains("fire") || name.contains("magma")) {
            currentColor = "red";
        } else {
            currentColor = "green";
        }
    }

    public static void render(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        if (!isIntroPlaying)
            return;

        long elapsedMs = System.currentTimeMillis() - startTime;
        // 50 ms per tick, 20 per second: 1000 ms elapsed gives tick 20.
        introTicks = (int) (elapsedMs / 50);

        class_310 client = class_310.method_1551();
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();

        // 1. Background Animation (PNG Sequence)
        int frame = Math.min(MAX_FRAMES, Math.max(1, (int) (introTicks * 2.0f)));
        // Frame is tick × 2 clamped to 1..100: tick 0 gives frame 1, tick 30 gives 60, and from
        // tick 50 on it stays on frame 100 until the intro ends.
        String texturePath = "textures/gui/intro/bg_battle_intro_" + currentColor + "/bg_battle_intro_" + currentColor
                + "_" + frame + ".png";

        class_2960 bgTexture = class_2960.method_60655("cobbleclassic", texturePath);

        RenderSystem.setShaderTexture(0, bgTexture);
        RenderSystem.enableBlend();
        // Stretches the texture over the whole screen by passing width and height as both drawn
        // size and texture size.
        graphics.method_25290(bgTexture, 0, 0, 0.0f, 0.0f, width, height, width, height);

        // 2. Full Body Trainer Entry
        if (opponentTrainer != null) {
            // Model size is half the shorter side; at 1920×1080, scale 540 puts trainerY at 1080,
            // the bottom edge.
            int scale = Math.min(width, height) / 2;
            int trainerX = width / 2;
            int trainerY = height / 2 + scale;

            // Slide-in from the right: tick 0 offsets 450 px, tick 9 offsets 45, and from tick 10
            // on the trainer is centred.
            if (introTicks < 10) {
                trainerX += (10 - introTicks) * 45;
            }

            // Animação de arremesso da Poké Ball
            float swingProgress = 0;
            // The throw covers ticks 21–36: tick 28 gives progress 0.5, where sin peaks at 1 for a
            // 170° yaw and 10° pitch, and tick 36 gives 1.0 with sin back at 0.
            if (introTicks > 20 && introTicks <= 36) {
                swingProgress = (introTicks - 20) / 16.0f;
            }
            float bodyTurn = (float) Math.sin(swingProgress * Math.PI);

            // Rotação para encarar o jogador
            float baseRotY = 150.0f + (bodyTurn * 20.0f);
            float rotX = bodyTurn * 10.0f;

            // Rotates π about Z, then applies the yaw and pitch from the throw.
            Quaternionf pose = new Quaternionf().rotationZ((float) Math.PI)
                    .rotateY((float) Math.toRadians(baseRotY))
                    .rotateX((float) Math.toRadians(rotX));

            // Salva estados
            float oldYRot = opponentTrainer.method_36454();
            // The live world entity is posed directly, so every field changed below is saved here
            // and written back after drawing; without the restore the trainer would keep these
            // rotations, swing values and held item in the world.
            float oldYBodyRot = opponentTrainer.field_6283;
            float oldYHeadRot = opponentTrainer.field_6241;
            float oldXRot = opponentTrainer.method_36455();
            float oldAttackAnim = opponentTrainer.field_6251;
            float oldOAttackAnim = opponentTrainer.field_6229;
            class_1799 oldItem = opponentTrainer.method_6047();

            // Seta estados para renderizar
            opponentTrainer.method_36456(0.0f);
            // Zeroed rotations leave the quaternion alone to decide facing.
            opponentTrainer.field_6283 = 0.0f;
            opponentTrainer.field_6241 = 0.0f;
            opponentTrainer.method_36457(0.0f);
            opponentTrainer.field_6251 = swingProgress;
            opponentTrainer.field_6229 = swingProgress;

            // The ball stays in hand through tick 28, the peak of the throw, and the hand is
            // emptied afterwards so it appears released; if the registry has no
            // cobblemon:poke_ball, the hand keeps whatever it held.
            if (introTicks <= 28) {
                class_1792 pokeballItem = class_7923.field_41178.method_10223(class_2960.method_60655("cobblemon", "poke_ball"));
                if (pokeballItem != null) {
                    opponentTrainer.method_6122(class_1268.field_5808, new class_1799(pokeballItem));
                }
            } else {
                opponentTrainer.method_6122(class_1268.field_5808, class_1799.field_8037);
            }

            // Renderiza o modelo 3D da entidade
            class_490.method_48472(graphics, trainerX, trainerY, scale,
                    new Vector3f(0, 0, 0), pose, null, opponentTrainer);

            // Restaura estados
            opponentTrainer.method_36456(oldYRot);
            opponentTrainer.field_6283 = oldYBodyRot;
            opponentTrainer.field_6241 = oldYHeadRot;
            opponentTrainer.method_36457(oldXRot);
            opponentTrainer.field_6251 = oldAttackAnim;
            opponentTrainer.field_6229 = oldOAttackAnim;
            opponentTrainer.method_6122(class_1268.field_5808, oldItem);
        }

        // 3. Impact Flash & White Fade Out Combinados
        if (introTicks < 8) {
            // Flash shows on ticks 0, 1, 4 and 5 (tick mod 4 below 2) and is off on 2, 3, 6 and 7.
            if (introTicks % 4 < 2) {
                graphics.method_25294(0, 0, width, height, 0xFFFFFFFF);
            }
        } else if (introTicks >= 40) {
            // The fade starts at tick 40 with alpha 0; tick 45 gives 127 and tick 50 gives 255,
            // the clamp holds later ticks at 255, and the alpha goes into the top byte of an ARGB
            // white.
            int alpha = (int) (((float) (introTicks - 40) / 10.0f) * 255.0f);
            alpha = Math.min(255, Math.max(0, alpha));
            int color = (alpha << 24) | 0xFFFFFF;
            RenderSystem.enableBlend();
            graphics.method_25294(0, 0, width, height, color);
        }

        // Ends at tick 51 (about 2550 ms), one tick after the fade turns fully white.
        if (introTicks > 50) {
            isIntroPlaying = false;
            // Toca todos os sons que foram adiados durante a intro
            for (class_1113 delayedSound : delayedSounds) {
                // Looks up each queued sound's id in the registry; a hit is played as a fresh
                // instance built from that event with 1.0, 1.0, and a miss replays the queued
                // object unchanged.
                class_3414 event = class_7923.field_41172.method_10223(delayedSound.method_4775());
                if (event != null) {
                    class_1109 newSound = class_1109.method_4757(event, 1.0f, 1.0f);
                    class_310.method_1551().method_1483().method_4873(newSound);
                } else {
                    class_310.method_1551().method_1483().method_4873(delayedSound);
                }
            }
            // Cleared so the next intro starts with an empty queue.
            delayedSounds.clear();
        }
    }
}
