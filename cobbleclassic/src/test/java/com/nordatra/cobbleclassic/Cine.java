/*
 * Helpers for the cinematic tests (intro, camera, Mega, poses): frames 0.1 s apart, battle-log
 * packets, sounds played through the host, the camera's shot names, and per-entity pose clocks
 * moved back in time.
 */
package com.nordatra.cobbleclassic;

import com.cobblemon.mod.common.client.net.battle.BattleMessageHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket;
import com.nordatra.cobbleclassic.client.camera.CameraDirector;
import com.nordatra.cobbleclassic.client.gui.BattleIntroCinematic;
import com.nordatra.cobbleclassic.client.mega.MegaCinematic;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_746;

import standin.Game;

final class Cine {
    private Cine() {}

    /** Ends any battle and Mega run and lifts the Mega's 4 s guard (after each test). */
    static void tidy() {
        Fixture.rewind(MegaCinematic.class, "start", 20_000);
        Fixture.rewind(MegaCinematic.class, "lastStartMs", 20_000);
        Game.endBattle();
        Game.tick();
    }

    /** Fixture.fresh(), with no Mega run or destroyed texture left by an earlier test. */
    static class_746 fresh() {
        tidy();
        class_746 player = Fixture.fresh();
        Game.client().method_1531().destroyed.clear();
        return player;
    }

    /** n frames, each 0.1 s after the last as the camera's smoothing sees it; the last drawing. */
    static class_332 frames(int n) {
        class_332 ctx = null;
        for (int i = 0; i < n; i++) {
            Fixture.rewind(CameraDirector.class, "lastNanos", 100_000_000L);
            ctx = Game.frame(1f);
        }
        return ctx;
    }

    /** Renders the running battle intro past its end. */
    static void skipIntro() {
        Fixture.rewind(BattleIntroCinematic.class, "startMs", 5_000);
        Game.frame(1f);
    }

    /** A battle-log line through Cobblemon's handler, then the tick that reads it. */
    static void log(String key, Object... args) {
        BattleMessageHandler.INSTANCE.handle(
                new BattleMessagePacket(List.of(class_2561.method_43469(key, args))), Game.client());
        Game.tick();
    }

    /** Something (Cobblemon, the world) plays the sound "namespace:path". */
    static void play(String id) {
        String[] p = id.split(":");
        Fixture.sounds().method_4873(class_1109.method_4757(
                class_3414.method_47908(class_2960.method_60655(p[0], p[1])), 1f, 1f));
    }

    static int count(String id) {
        return (int) Fixture.playedIds().stream().filter(id::equals).count();
    }

    /** Paths of the drawn textures containing part. */
    static List<String> drawn(class_332 ctx, String part) {
        return ctx.textures.stream().map(class_2960::method_12832).filter(p -> p.contains(part)).toList();
    }

    /** Fills drawn in this colour. */
    static long fills(class_332 ctx, int color) {
        return ctx.fills.stream().filter(f -> f[4] == color).count();
    }

    /** Names of the camera's current shot, then of the queued ones. */
    static List<String> shots() {
        List<String> out = new ArrayList<>();
        List<Object> all = new ArrayList<>();
        all.add(get(CameraDirector.class, "current", null));
        all.addAll((Collection<?>) get(CameraDirector.class, "QUEUE", null));
        for (Object s : all) out.add((String) get(s.getClass(), "name", s));
        return out;
    }

    /** Moves every start stamp of an anim class's per-entity map back by ms. */
    @SuppressWarnings("unchecked")
    static void age(Class<?> owner, String map, long ms) {
        ((Map<Integer, Long>) get(owner, map, null)).replaceAll((k, v) -> v - ms);
    }

    static Object get(Class<?> owner, String field, Object target) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
