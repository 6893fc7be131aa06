/*
 * Sound ids for intro, camera, mega, timer and ball-throw cues, plus two play-and-forget helpers:
 * ui plays a sound with no position and playAt plays it at a world point. Every id except
 * BALL_THROW lives in the cobbleclassic namespace. Both helpers catch any Throwable, so a missing
 * sound or an unready client never reaches the caller, and nothing is returned to stop the sound
 * later.
 */
package com.nordatra.cobbleclassic.client;

import net.minecraft.class_1109;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

public final class Sfx {
    private Sfx() {}

    public static final class_2960 INTRO_FLASH = rl("cobbleclassic", "intro.flash");
    public static final class_2960 INTRO_WIPE  = rl("cobbleclassic", "intro.wipe");
    public static final class_2960 INTRO_VS    = rl("cobbleclassic", "intro.vs");
    public static final class_2960 BALL_BURST  = rl("cobbleclassic", "intro.ball_burst");
    public static final class_2960 CAM_WHOOSH  = rl("cobbleclassic", "camera.whoosh");
    public static final class_2960 CAM_IMPACT  = rl("cobbleclassic", "camera.impact");
    public static final class_2960 MEGA_KEYSTONE = rl("cobbleclassic", "mega.keystone");
    public static final class_2960 MEGA_LINK   = rl("cobbleclassic", "mega.link");
    public static final class_2960 MEGA_CHARGE = rl("cobbleclassic", "mega.charge");
    public static final class_2960 MEGA_BURST  = rl("cobbleclassic", "mega.burst");
    public static final class_2960 MEGA_TITLE  = rl("cobbleclassic", "mega.title");
    public static final class_2960 TIMER_TICK  = rl("cobbleclassic", "timer.tick");
    public static final class_2960 TIMER_WARN  = rl("cobbleclassic", "timer.warn");
    /**
     * The only id taken from the cobblemon namespace instead of this mod's own.
     */
    public static final class_2960 BALL_THROW  = rl("cobblemon", "poke_ball.throw");

    private static class_2960 rl(String ns, String path) {
        return class_2960.method_60655(ns, path);
    }

    /**
     * Parameters arrive as volume, pitch but are handed to method_4757 as pitch first, then
     * volume.
     */
    public static void ui(class_2960 id, float volume, float pitch) {
        try {
            class_310.method_1551().method_1483().method_4873(
                    class_1109.method_4757(class_3414.method_47908(id), pitch, volume));
        } catch (Throwable ignored) {}
    }

    /**
     * Plays at pos using its three coordinate fields in order, with the field_15248 category and a
     * fresh random source on each call.
     */
    public static void playAt(class_2960 id, class_243 pos, float volume, float pitch) {
        try {
            class_310.method_1551().method_1483().method_4873(new class_1109(
                    class_3414.method_47908(id), class_3419.field_15248,
                    volume, pitch, class_5819.method_43047(),
                    pos.field_1352, pos.field_1351, pos.field_1350));
        } catch (Throwable ignored) {}
    }
}
