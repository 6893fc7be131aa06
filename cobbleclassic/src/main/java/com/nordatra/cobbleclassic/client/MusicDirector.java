/*
 * Picks battle music and the victory fanfare from static state shared across one battle.
 * onMusicPacket swaps Cobblemon music ids for this mod's tracks. onBattleBegin clears the win flag
 * and records whether the fight is a gym battle. onMessage sets the win flag from the win message,
 * and onBattleEnd then plays the gym or wild fanfare, so the calls must come in that order for a
 * fanfare to play. play and stopFanfare keep at most one fanfare instance alive.
 */
package com.nordatra.cobbleclassic.client;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.sound.BattleMusicController;
import com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMusicPacket;
import com.nordatra.cobbleclassic.CobbleClassic;
import com.nordatra.cobbleclassic.client.battle.BattleWatcher;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

public final class MusicDirector {

    public static final class_2960 WILD = rl("music.battle.wild");
    public static final class_2960 GYM  = rl("music.battle.gym");
    public static final class_2960 PVP  = rl("music.battle.pvp");

    public static final class_2960 VICTORY_WILD = rl("music.victory.wild");
    public static final class_2960 VICTORY_GYM  = rl("music.victory.gym");

    private static class_2960 rl(String path) {
        return class_2960.method_60655(CobbleClassic.MOD_ID, path);
    }

    /**
     * Set by onMessage and cleared by onBattleBegin and onBattleEnd, so a win only counts for the
     * battle in progress.
     */
    private static boolean victory;
    /**
     * Chooses VICTORY_GYM over VICTORY_WILD; onBattleEnd resets it only after a fanfare, otherwise
     * the next onBattleBegin recomputes it.
     */
    private static boolean gymBattle;
    private static class_1113 fanfare;

    private MusicDirector() {}

    /**
     * Returns true only when it has started or kept a replacement track. It returns false, leaving
     * the packet alone, for a null id, a namespace other than cobblemon, or an unmatched path.
     * Example: "battle.pvp..." maps to PVP, while "battle.pvn..." maps to PVP during an armed or
     * active test, else to GYM if isGymBattle, else false.
     */
    public static boolean onMusicPacket(BattleMusicPacket packet) {
        class_2960 m = packet.getMusic();
        if (m == null || !"cobblemon".equals(m.method_12836())) return false;
        String path = m.method_12832();

        class_2960 target = null;
        if (path.startsWith("battle.pvw")) {
            target = WILD;
        } else if (path.startsWith("battle.pvp")) {
            target = PVP;
        } else if (path.startsWith("battle.pvn")
                && (TestPvp.armed() || TestPvp.active)) {
            target = PVP;
        } else if (path.startsWith("battle.pvn") && isGymBattle()) {
            target = GYM;
        }
        if (target == null) return false;
        play(target);
        return true;
    }

    public static void onBattleBegin(BattleWatcher.Kind kind) {
        victory = false;
        stopFanfare();
        // Only TRAINER battles can count as gym battles, and GYM starts at once instead of waiting
        // for a music packet.
        gymBattle = kind == BattleWatcher.Kind.TRAINER && isGymBattle();
        if (gymBattle) play(GYM);
    }

    public static void onMessage(class_2561 message, String key, Object[] args) {
        // Acts only on the cobblemon.battle.win key with at least one argument; the first
        // argument, as text or as String.valueOf, is taken as the winner's name.
        if (!"cobblemon.battle.win".equals(key) || args.length == 0) return;
        String victorName = args[0] instanceof class_2561 c
                ? c.getString() : String.valueOf(args[0]);
        class_310 mc = class_310.method_1551();
        // Substring match: a winner text "Alex and friends" counts for player Alex. A match on the
        // player returns early; otherwise every ally is checked.
        if (mc.field_1724 != null && victorName.contains(mc.field_1724.method_5477().getString())) {
            victory = true;
            return;
        }
        for (class_2561 ally : BattleWatcher.ALLY_NAMES) {
            String a = ally.getString();
            // Empty ally names are skipped because every string contains "" and would falsely
            // count as a win.
            if (!a.isEmpty() && victorName.contains(a)) victory = true;
        }
    }

    public static void onBattleEnd() {
        // Without a recorded win this does nothing, and the battle music is not ended here.
        if (!victory) return;
        victory = false;
        // Each sound step is wrapped separately, so a failure to end the battle music still lets
        // the fanfare start.
        try { BattleMusicController.INSTANCE.endMusic(); } catch (Throwable ignored) {}
        stopFanfare();
        class_2960 track = gymBattle ? VICTORY_GYM : VICTORY_WILD;
        fanfare = new class_1109(track, class_3419.field_15253, 1.0f, 1.0f,
                class_5819.method_43047(), false, 0, class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true);
        // The instance is kept in fanfare so a later play or onBattleBegin can stop it.
        try { class_310.method_1551().method_1483().method_4873(fanfare); } catch (Throwable ignored) {}
        gymBattle = false;
    }

    private static void stopFanfare() {
        if (fanfare == null) return;
        // The field is cleared even if stopping throws, so the same instance is never stopped
        // twice.
        try { class_310.method_1551().method_1483().method_4870(fanfare); } catch (Throwable ignored) {}
        fanfare = null;
    }

    /**
     * If the controller's current instance is still playing with the same id, nothing restarts.
     * Example: GYM from onBattleBegin, then a pvn packet mapped to GYM, keeps the track running. A
     * different id is switched in, and when nothing is playing the music is initialised fresh.
     */
    private static void play(class_2960 track) {
        class_310 mc = class_310.method_1551();
        stopFanfare();
        BattleMusicController controller = BattleMusicController.INSTANCE;
        BattleMusicInstance current = controller.getMusic();
        BattleMusicInstance next = new BattleMusicInstance(class_3414.method_47908(track), 1.0f, 1.0f);
        if (current != null && mc.method_1483().method_4877(current)) {
            if (track.equals(current.method_4775())) return;
            controller.switchMusic(next);
        } else {
            controller.initializeMusic(next);
        }
    }

    /**
     * True when a side without the local player's UUID has an actor whose display name or trainer
     * entity id looks like a leader; a null battle or player and any PvW battle give false.
     */
    public static boolean isGymBattle() {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        class_310 mc = class_310.method_1551();
        if (battle == null || mc.field_1724 == null) return false;
        if (battle.isPvW()) return false;
        for (ClientBattleSide side : battle.getSides()) {
            boolean ally = false;
            for (ClientBattleActor actor : side.getActors()) {
                if (actor.getUuid().equals(mc.field_1724.method_5667())) ally = true;
            }
            // A side holding the player is skipped whole, so leader names on the player's own team
            // never count.
            if (ally) continue;
            for (ClientBattleActor actor : side.getActors()) {
                if (isLeaderName(actor.getDisplayName().getString())) return true;
                class_1309 trainer = BattleWatcher.findTrainer(mc, actor.getUuid());
                if (trainer != null && isLeaderId(trainerId(trainer))) return true;
            }
        }
        return false;
    }

    /**
     * Lower-cased matching, so "Gym Leader Rosa" and "Líder Ana" both match; "leader " and "lider
     * " need a trailing space.
     */
    private static boolean isLeaderName(String name) {
        String n = name.toLowerCase();
        return n.contains("gym leader") || n.contains("leader ")
                || n.contains("líder") || n.contains("lider ");
    }

    /**
     * Example: "leader_02" and "town_gym_leader" match, and null ids give false.
     */
    private static boolean isLeaderId(String id) {
        if (id == null) return false;
        String i = id.toLowerCase();
        return i.contains("gym_leader") || i.contains("leader_");
    }

    // Looked up reflectively since the trainer entity class is not a compile-time dependency
    private static String trainerId(class_1309 le) {
        // Returns null when the method is absent, throws, or returns null; otherwise the id's
        // toString.
        try {
            Object id = le.getClass().getMethod("getTrainerId").invoke(le);
            return id == null ? null : id.toString();
        } catch (Throwable ignored) {
            return null;
        }
    }
}
