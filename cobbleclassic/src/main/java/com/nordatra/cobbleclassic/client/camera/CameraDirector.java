/*
 * Drives the player's camera during a battle by playing short timed shots one after another.
 * Battle events (start, intro, send-out, move, damage, faint, mega) build shot lists and hand them
 * to the sequencer, which plays the first shot and queues the rest, always ending with an
 * open-ended default shot. Every render frame `apply` rebuilds a Scene of side centroids and
 * sizes, asks the current shot for a target position, look point and field-of-view factor, and
 * pulls the camera toward them with exponential smoothing, shake and a wall check. All state is
 * static and shared by the event hooks, the per-frame path and the letterbox and field-of-view
 * queries. When the battle ends, a short glide hands control back to the normal camera.
 */
package com.nordatra.cobbleclassic.client.camera;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.nordatra.cobbleclassic.client.BattleCamState;
import com.nordatra.cobbleclassic.client.Sfx;
import com.nordatra.cobbleclassic.client.battle.BattleWatcher;
import com.nordatra.cobbleclassic.client.gui.BattleIntroCinematic;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_5498;

/**
 * Cinematic battle-cam {@link #apply(class_4184, float) director}: sequences small shots
 * (pair framing -> trainer -> send-out -> attacker vs target -> a single impact punch-in -> faint)
 * over explicit centroids so it works for moving ENTITY mons too.
 */
public final class CameraDirector {

    private static final class_243 UP = new class_243(0, 1, 0);

    /**
     * Target pose a shot returns for one frame: where the camera should sit, the point it aims at,
     * and a factor that `fovFactor` multiplies into the view.
     */
    private record Frame(class_243 pos, class_243 look, double fov) {}
    /**
     * `t` is the shot's progress clamped to 0..1 (always 0 for the endless default shot) and `now`
     * is the seconds elapsed since the shot began, which drives periodic sway.
     */
    private interface ShotFn { Frame eval(Scene s, double t, double now); }

    /**
     * One queued camera move; `speed` is the smoothing rate toward its frames, and `cinematic`
     * turns on the letterbox and a minimum rate of 9 after the first 0.55 s.
     */
    private static final class Shot {
        final String name; final long durationMs; final double speed; final boolean cinematic; final ShotFn fn;
        Shot(String name, long durationMs, double speed, boolean cinematic, ShotFn fn) {
            this.name = name; this.durationMs = durationMs; this.speed = speed; this.cinematic = cinematic; this.fn = fn;
        }
    }

    // ---- shot queue --------------------------------------------------------------------
    private static final Deque<Shot> QUEUE = new ArrayDeque<>();
    /**
     * Shot being evaluated now; null only before the first frame or right after a reset, and
     * `advance` replaces it with a default shot.
     */
    private static Shot current;
    /**
     * Wall-clock millisecond at which `current` began; both `t` and the idle timer are measured
     * from it.
     */
    private static long shotStart;
    /**
     * Smoothed camera position and look point carried from frame to frame; null means the next
     * active frame seeds them from the real camera, so the move starts from where the player was
     * looking.
     */
    private static class_243 pos, look;
    /**
     * `fov` eases toward the frame's factor, `fovPunch` is a decaying zoom kick that `fovFactor`
     * subtracts, and `letterbox` eases between 0 and 1.
     */
    private static double fov = 1.0, fovPunch, letterbox;
    /**
     * `lastNanos` measures frame time, `lastEventMs` feeds the idle timer, and `attackWindowUntil`
     * is the deadline after a move during which damage may cut to an impact shot.
     */
    private static long lastNanos, lastEventMs, attackWindowUntil;
    /**
     * Set by the last move: where the attacker stood and which victim has already had an impact
     * shot, so that one hit does not trigger repeated cuts.
     */
    private static class_243 lastAttackerPos; private static class_1297 lastImpactVictim;
    /**
     * `idleStep` walks through the idle shots in turn; `side` flips between 1 and -1 on each move,
     * so consecutive attacks are framed from alternating flanks.
     */
    private static int idleStep; private static int side = 1;

    // ---- effect and release state ------------------------------------------------------
    private static boolean introSequencePlayed;
    /**
     * Shake strength; impulses keep the larger of old and new values, and it decays each frame
     * until it drops below 0.02.
     */
    private static double shake;
    /**
     * Pose saved when the battle ends, from which `release` glides back over 650 ms.
     */
    private static boolean releasing; private static long releaseStart; private static class_243 releasePos; private static float releaseYaw, releasePitch;
    /**
     * Camera perspective in use before this class forced its own; null means there is nothing to
     * restore.
     */
    private static class_5498 previousType;
    /**
     * Camera setters found by reflection on first use and reused on later frames.
     */
    private static Method setPosition, setRotation;

    private CameraDirector() {
    }

    // =========================================== triggers ==========================================

    public static void onBattleStart(BattleWatcher.Kind kind) {
        // Clears every leftover from an earlier battle, including the smoothed pose, so the first
        // frame seeds itself from the live camera again.
        QUEUE.clear(); current = null; pos = null; look = null;
        fovPunch = 0; letterbox = 0; releasing = false; introSequencePlayed = false;
        lastEventMs = System.currentTimeMillis();
        play(defaultShot());
    }

    /**
     * Builds the opening reveal. A wild battle gets one slow foe reveal (speed 5); a trainer
     * battle shows the foe side, then the first foe trainer if any, then the player's side, and
     * the default shot follows them all.
     */
    public static void startIntroSequence(BattleWatcher.Kind kind) {
        introSequencePlayed = true;
        List<Shot> seq = new ArrayList<>();
        if (kind == BattleWatcher.Kind.WILD) {
            seq.add(new Shot("wild_reveal", 2300, 5.0, true, (s, t, n) -> revealSide(s, false, t, 1.0)));
        } else {
            seq.add(new Shot("foe_reveal", 2000, 14.0, true, (s, t, n) -> revealSide(s, false, t, 1.0)));
            if (!BattleWatcher.FOE_TRAINERS.isEmpty()) {
                // The trainer is captured now, so later changes to the list do not alter the
                // queued shot.
                class_1309 trainer = BattleWatcher.FOE_TRAINERS.get(0);
                seq.add(new Shot("foe_trainer", 1300, 12.0, true, (s, t, n) -> trainerFront(s, trainer, false, t)));
            }
            seq.add(new Shot("ally_reveal", 1900, 12.0, true, (s, t, n) -> revealSide(s, true, t, 1.0)));
        }
        playAll(seq);
    }

    /**
     * Plays an optional throw shot on the trainer, then a shot on the sent-out mon, replacing
     * whatever was queued.
     */
    public static void onSendOut(class_1309 thrower, BattleWatcher.Slot slot) {
        // skip send-outs during the intro cinematic or the first ticks of the battle to avoid overriding it.
        if (BattleIntroCinematic.isIntroPlaying || BattleWatcher.ticks < 60) return;
        List<Shot> seq = new ArrayList<>();
        // The flank is mirrored by `slot.ally`, so the camera stands on the outer side of the
        // throwing trainer.
        if (thrower != null) seq.add(new Shot("throw", 950, 14.0, true, (s, t, n) -> trainerFront(s, thrower, slot.ally, t)));
        seq.add(new Shot("send_out", 1700, 12.0, true, (s, t, n) -> {
            // `slot.entity` is read on every frame rather than once, so a mon that appears or dies
            // mid-shot changes the framing; while it is missing or dead, the whole side is framed
            // instead.
            class_1297 m = slot.entity;
            return (m != null && m.method_5805()) ? reveal(s, m, slot.ally, t) : revealSide(s, slot.ally, t, 1.0);
        }));
        playAll(seq);
        whoosh(0.5f);
    }

    /** A move resolved: front shot on the attacker, then a strike shot when it has targets. */
    public static void onMove(PokemonEntity attacker, boolean attackerIsFoe, List<PokemonEntity> targets, boolean fastStrike) {
        if (BattleIntroCinematic.isIntroPlaying) return;
        // Flipping before the lambdas capture `s` fixes the flank for this move's shots, even if
        // another move arrives while they play.
        side = -side;
        final int s = side;
        // Damage reported within 3.2 s of this move may cut to one impact shot; clearing
        // `lastImpactVictim` lets the first victim of this move qualify.
        attackWindowUntil = System.currentTimeMillis() + 3200;
        lastImpactVictim = null;
        lastAttackerPos = attacker.method_19538();
        List<Shot> seq = new ArrayList<>();
        // A move without targets gets a longer 1500 ms sweep around the attacker in place of the
        // 950 ms front shot plus a strike.
        seq.add(new Shot("attacker", targets.isEmpty() ? 1500 : 950, 14.0, true,
                (sc, t, n) -> attackerFront(sc, attacker, attackerIsFoe, targets, s, t, targets.isEmpty())));
        if (!targets.isEmpty()) {
            seq.add(new Shot("strike", fastStrike ? 1300 : 1500, 11.0, true,
                    (sc, t, n) -> strike(sc, attacker, targets, s, t)));
        }
        playAll(seq);
        whoosh(0.55f);
    }

    /** A mon took damage: FOV punch and shake, plus one impact shot on the victim per attack window. */
    public static void onDamage(class_1297 target, boolean targetIsAlly, float damage) {
        if (BattleIntroCinematic.isIntroPlaying) return;
        long now = System.currentTimeMillis();
        // The kick grows with damage but is capped at 0.18: damage 0.2 gives 0.06 + 0.05 = 0.11,
        // and damage 1 gives 0.06 + 0.12 = 0.18. Taking the maximum means smaller hits never
        // shrink a stronger kick still decaying.
        fovPunch = Math.max(fovPunch, 0.06 + Math.min(0.12, damage * 0.25));
        shake = Math.max(shake, 0.6 + damage);
        // The punch and shake above always apply; the cut is skipped once the attack window has
        // passed or when the same victim was just shown.
        if (now > attackWindowUntil || target == lastImpactVictim) return;
        lastImpactVictim = target;
        // Without a recorded attacker, the camera aims as if the attacker stood one block along +x
        // of the victim, so `impact` still gets a direction.
        final class_243 aim = (lastAttackerPos != null) ? lastAttackerPos : target.method_19538().method_1031(1, 0, 0);
        playAll(List.of(new Shot("impact", 1200, 16.0, true, (s, t, n) -> impact(s, target, aim, t))));
        Sfx.ui(Sfx.CAM_IMPACT, 0.35f, 0.9f + (float) Math.random() * 0.2f);
    }

    public static void onFaint(class_1297 fainted, boolean victimIsAlly) {
        if (BattleIntroCinematic.isIntroPlaying) return;
        Shot s = new Shot("faint", 2000, 6.0, true, (sc, t, n) -> faint(sc, fainted, victimIsAlly, t));
        // When an impact shot is on screen, the faint waits behind it rather than cutting it off;
        // otherwise the faint replaces the current shot at once.
        if (current != null && current.name.equals("impact")) { QUEUE.clear(); QUEUE.add(s); QUEUE.add(defaultShot()); }
        else playAll(List.of(s));
    }

    /** Mega evolution: trainer shot and link (if the trainer is alive) -> orbit -> reveal -> hero shot on the mon. */
    public static void onMega(class_1309 trainer, class_1297 mon, boolean monIsAlly) {
        if (mon == null) return;
        List<Shot> seq = new ArrayList<>();
        // When there is no living trainer, the trainer and link shots are left out and the orbit
        // grows from 3000 to 6300 ms, lasting as long as the two dropped shots plus the orbit
        // (2000 + 1300 + 3000).
        long orbitMs = 3000;
        if (trainer != null && trainer.method_5805()) {
            seq.add(new Shot("mega_trainer", 2000, 14.0, true, (s, t, n) -> megaTrainer(s, trainer, mon, t)));
            seq.add(new Shot("mega_link", 1300, 9.0, true, (s, t, n) -> megaLink(s, trainer, mon, t)));
        } else {
            orbitMs = 6300;
        }
        seq.add(new Shot("mega_orbit", orbitMs, 10.0, true, (s, t, n) -> megaOrbit(s, mon, monIsAlly, t)));
        seq.add(new Shot("mega_reveal", 2400, 16.0, true, (s, t, n) -> megaReveal(s, mon, monIsAlly, t)));
        seq.add(new Shot("mega_hero", 1600, 4.0, true, (s, t, n) -> megaHero(s, mon, monIsAlly, t)));
        // Closing the attack window keeps damage events during the mega sequence from cutting in
        // with impact shots.
        attackWindowUntil = 0;
        playAll(seq);
        whoosh(0.5f);
    }

    // ---- external hooks ----------------------------------------------------------------

    public static void punch(double fovExtra, double shakeAmt) {
        fovPunch = Math.max(fovPunch, fovExtra);
        shake = Math.max(shake, shakeAmt);
    }

    /**
     * True while one of the mega shots is playing, identified by the shared name prefix.
     */
    public static boolean megaPlaying() {
        return current != null && current.name.startsWith("mega_");
    }

    /**
     * Freezes the last driven pose for the release glide, but only if this class had moved the
     * camera, then forgets the pose and gives back the saved perspective.
     */
    public static void onBattleEnd() {
        QUEUE.clear(); current = null;
        if (pos != null && look != null) {
            releasing = true; releaseStart = System.currentTimeMillis(); releasePos = pos;
            releaseYaw = yawOf(look.method_1020(pos)); releasePitch = pitchOf(look.method_1020(pos));
        }
        pos = null; look = null;
        restoreCameraType();
    }

    // ===================================== sequencer internals =====================================

    private static void whoosh(float vol) {
        Sfx.ui(Sfx.CAM_WHOOSH, 0.6f * vol, 0.9f + (float) Math.random() * 0.25f);
    }

    /**
     * Restarting `shotStart` resets both the progress `t` and the sway clock of the new shot.
     */
    private static void play(Shot s) {
        current = s; shotStart = System.currentTimeMillis();
    }

    /**
     * Replaces the whole queue: the first shot starts now, the rest wait, and a default shot
     * always comes last so the camera never runs out of shots. It also restarts the idle timer and
     * the idle cycle.
     */
    private static void playAll(List<Shot> shots) {
        QUEUE.clear(); lastEventMs = System.currentTimeMillis(); idleStep = 0;
        if (shots.isEmpty()) {
            play(defaultShot());
            return;
        }
        play(shots.get(0));
        for (int i = 1; i < shots.size(); i++) {
            QUEUE.add(shots.get(i));
        }
        QUEUE.add(defaultShot());
    }

    private static Shot defaultShot() {
        // Lasts `Long.MAX_VALUE` ms, so it never ends on time; only a new event or the idle rule
        // in `advance` replaces it. Its low speed of 3.2 gives a slow, drifting follow.
        return new Shot("default", Long.MAX_VALUE, 3.2, false, (s, t, n) -> defaultFrame(s, n));
    }

    /**
     * Called once per active frame before evaluation. It moves to the next queued shot when the
     * current one's time is up, falling back to a default shot, so a shot's end is only noticed on
     * a rendered frame.
     */
    private static void advance(long now) {
        if (current == null) {
            play(defaultShot());
            return;
        }
        long elapsed = now - shotStart;
        if (elapsed >= current.durationMs) {
            Shot next = QUEUE.poll();
            play(next != null ? next : defaultShot());
            return;
        }
        // Idle rule: once the default shot has run over 9 s with nothing queued and no event for 9
        // s, an idle shot plays once and then another default, so an idle shot comes at most every
        // 9 s plus its own length.
        if (current.name.equals("default") && QUEUE.isEmpty() && now - lastEventMs > 9000 && elapsed > 9000) {
            Shot idle = idleShot(idleStep++);
            if (idle != null) {
                play(idle);
                QUEUE.add(defaultShot());
            }
        }
    }

    /**
     * Takes the step modulo 5, so the idle views repeat in a fixed cycle: wide side view, foe
     * close-up, foe trainer (or the player's side if there is none), player's side, then the
     * player.
     */
    private static Shot idleShot(int step) {
        switch (step % 5) {
            case 0: return new Shot("idle_wide", 6500, 1.6, false, (s, t, n) -> wideSide(s, t));
            case 1: return new Shot("idle_foe", 6000, 1.8, false, (s, t, n) -> closeOn(s, false, t));
            case 2:
                if (!BattleWatcher.FOE_TRAINERS.isEmpty()) {
                    class_1309 tr = BattleWatcher.FOE_TRAINERS.get(0);
                    return new Shot("idle_trainer", 4500, 1.8, false, (s, t, n) -> trainerFront(s, tr, false, t));
                }
                return new Shot("idle_ally", 5500, 1.8, false, (s, t, n) -> closeOn(s, true, t));
            case 3: return new Shot("idle_ally", 5500, 1.8, false, (s, t, n) -> closeOn(s, true, t));
            default:
                // While spectating, the "me" shot frames the first ally trainer instead of the
                // local player.
                class_1309 sub = class_310.method_1551().field_1724;
                ClientBattle idleBattle = CobblemonClient.INSTANCE.getBattle();
                if (idleBattle != null && idleBattle.getSpectating() && !BattleWatcher.ALLY_TRAINERS.isEmpty()) sub = BattleWatcher.ALLY_TRAINERS.get(0);
                class_1309 me = sub;
                return new Shot("idle_me", 4500, 1.8, false, (s, t, n) -> trainerFront(s, me, true, t));
        }
    }

    // ===================================== geometry helpers ========================================

    private static class_243 flat(class_243 v) {
        // Drops the vertical part and scales the rest to length 1; a nearly vertical or zero input
        // returns +z, so later rotations never divide by zero.
        class_243 f = new class_243(v.field_1352, 0, v.field_1350);
        double l = f.method_1033();
        return l < 1.0E-4 ? new class_243(0, 0, 1) : f.method_1021(1.0 / l);
    }

    private static class_243 rightOf(class_243 dir) {
        // A horizontal vector perpendicular to `dir`: for dir (0,0,1) it gives (-1,0,0), and it
        // keeps the length of a flattened input.
        return new class_243(-dir.field_1350, 0, dir.field_1352);
    }

    /**
     * Turns `v` about the vertical axis by `rad` and keeps its height: (1,0,0) turned by π/2
     * becomes (0,0,1).
     */
    private static class_243 rotY(class_243 v, double rad) {
        double c = Math.cos(rad), s = Math.sin(rad);
        return new class_243(v.field_1352 * c - v.field_1350 * s, v.field_1351, v.field_1352 * s + v.field_1350 * c);
    }

    private static double sizeOf(class_1297 e) {
        // The larger of width and height, limited to 0.4..7.0, so tiny mons are not shot from
        // inside them and huge ones do not push the camera very far away.
        return class_3532.method_15350(Math.max(e.method_17681(), e.method_17682()), 0.4, 7.0);
    }

    private static class_243 at(class_1297 e, float pt) {
        // The position interpolated by the frame's partial tick, so shots follow moving entities
        // smoothly between ticks.
        return e.method_30950(pt);
    }

    /**
     * Smoothstep on the input limited to 0..1: 0.25 maps to 0.15625, 0.5 to 0.5 and 0.75 to
     * 0.84375, giving moves that start and end slowly.
     */
    private static double ease(double k) {
        double x = class_3532.method_15350(k, 0.0, 1.0);
        return x * x * (3 - 2 * x);
    }

    // ===================================== the shots =============================================

    private static Frame defaultFrame(Scene s, double now) {
        // Larger mons push the camera farther back: with `allySize` 1 it sits 3.95 behind the
        // centroid and 1.9 to the right before sway.
        double back = 2.7 + 1.25 * s.allySize;
        double flank = 1.35 + 0.55 * s.allySize;
        double height = s.allyH * 0.7 + 0.95;
        double sway = Math.sin(now * 0.35) * 0.35;
        double bob = Math.sin(now * 0.27) * 0.12;
        class_243 cam = s.ally.method_1020(s.dir.method_1021(back)).method_1019(s.right.method_1021(flank + sway)).method_1031(0, height + bob, 0);
        class_243 look = s.ally.method_35590(s.foe, 0.62).method_1031(0, Math.max(0.6, s.foeH * 0.45), 0);
        return new Frame(cam, look, 1.0);
    }

    /**
     * Side-on view from the right of the midpoint between both sides, far enough out to fit both.
     * It slides along the battle line by ±22.5% of their separation as `t` goes from 0 to 1.
     */
    private static Frame wideSide(Scene s, double t) {
        class_243 mid = s.ally.method_35590(s.foe, 0.5);
        double sep = s.ally.method_1022(s.foe);
        double size = Math.max(s.allySize, s.foeSize);
        class_243 cam = mid.method_1019(s.right.method_1021(sep * 0.75 + 2.5 + size)).method_1031(0, 1.5 + 0.35 * Math.max(s.allyH, s.foeH), 0)
                .method_1019(s.dir.method_1021((ease(t) - 0.5) * sep * 0.45));
        class_243 look = mid.method_1031(0, 0.45 * Math.max(s.allyH, s.foeH), 0);
        return new Frame(cam, look, 1.0);
    }

    /**
     * Orbits one side from its outer side, sweeping 46 degrees (28 to -18 for the player's side,
     * mirrored for the foes) while looking at 60% of its height.
     */
    private static Frame closeOn(Scene s, boolean ally, double t) {
        class_243 c = ally ? s.ally : s.foe;
        double size = ally ? s.allySize : s.foeSize;
        double h = ally ? s.allyH : s.foeH;
        class_243 outward = ally ? s.dir : s.dir.method_22882();
        double yaw = Math.toRadians(class_3532.method_16436(ease(t), ally ? 28 : -28, ally ? -18 : 18));
        class_243 cam = c.method_1019(rotY(outward, yaw).method_1021(2.0 + 1.45 * size)).method_1031(0, 0.3 + h * 0.3, 0);
        return new Frame(cam, c.method_1031(0, h * 0.6, 0), 0.95);
    }

    /**
     * Starts low and close and pulls out to a wider, higher view while turning from 35 to 12
     * degrees. With size 1 the distance eases from 2.6 to 4.5, times 1.35 when the side has more
     * than one mon.
     */
    private static Frame revealSide(Scene s, boolean ally, double t, double closeness) {
        List<PokemonEntity> group = ally ? s.allies : s.foes;
        class_243 c = ally ? s.ally : s.foe;
        double size = ally ? s.allySize : s.foeSize;
        double h = ally ? s.allyH : s.foeH;
        class_243 outward = ally ? s.dir : s.dir.method_22882();
        double e = ease(t);
        double yaw = Math.toRadians(class_3532.method_16436(e, ally ? 35 : -35, ally ? 12 : -12));
        class_243 dirOut = rotY(outward, yaw);
        double back = class_3532.method_16436(e, 1.5 + 1.1 * size, 2.7 + 1.8 * size) * closeness * (group.size() > 1 ? 1.35 : 1.0);
        double height = class_3532.method_16436(e, 0.25, h * 0.45 + 0.55);
        class_243 cam = c.method_1019(dirOut.method_1021(back)).method_1031(0, height, 0);
        class_243 look = c.method_1031(0, h * class_3532.method_16436(e, 0.7, 0.5), 0);
        return new Frame(cam, look, class_3532.method_16436(e, 0.9, 1.0));
    }

    /**
     * Like `revealSide`, but on one mon, measured from the direction toward the other side's
     * centroid, so it works even when the mon is away from its side's centre.
     */
    private static Frame reveal(Scene s, class_1297 mon, boolean ally, double t) {
        float pt = s.partial;
        class_243 m = at(mon, pt);
        double size = sizeOf(mon);
        double h = mon.method_17682();
        class_243 trainer = ally ? s.foe : s.ally;
        class_243 toward = flat(trainer.method_1020(m));
        double e = ease(t);
        double yaw = Math.toRadians(class_3532.method_16436(e, 30, 10) * (ally ? 1 : -1));
        double back = class_3532.method_16436(e, 1.4 + 1.1 * size, 2.6 + 1.7 * size);
        double height = class_3532.method_16436(e, 0.25, h * 0.45 + 0.5);
        class_243 cam = m.method_1019(rotY(toward, yaw).method_1021(back)).method_1031(0, height, 0);
        class_243 look = m.method_1031(0, h * 0.55, 0);
        return new Frame(cam, look, class_3532.method_16436(e, 0.9, 1.0));
    }

    private static Frame trainerFront(Scene s, class_1309 trainer, boolean ally, double t) {
        // A missing or dead trainer falls back to the default view.
        if (trainer == null || !trainer.method_5805()) return defaultFrame(s, t);
        class_243 tp = at(trainer, s.partial);
        class_243 battlerCenter = ally ? s.ally : s.foe;
        // The camera stands between the trainer and its own side; when the trainer is almost on
        // top of that centroid the direction is unreliable, so the trainer's body facing is used
        // instead.
        class_243 forward = (battlerCenter.method_1025(tp) > 0.5)
                ? flat(battlerCenter.method_1020(tp))
                : flat(class_243.method_1030(0, trainer.field_6283));
        // The flank is mirrored for the player's side, so the two sides are framed from opposite
        // shoulders.
        class_243 flank = rightOf(forward).method_1021(ally ? -1.0 : 1.0);
        double back = class_3532.method_16436(ease(t), 3.0, 2.45);
        class_243 cam = tp.method_1019(forward.method_1021(back)).method_1019(flank.method_1021(1.2)).method_1031(0, 1.5, 0);
        class_243 look = tp.method_1031(0, trainer.method_17682() * 0.75, 0).method_1019(forward.method_1021(0.3));
        return new Frame(cam, look, 0.95);
    }

    /**
     * Mean of interpolated positions; an empty list returns the zero vector, because the divisor
     * is never below 1.
     */
    private static class_243 centroid(List<? extends class_1297> ents, float pt) {
        class_243 sum = class_243.field_1353;
        for (class_1297 e : ents) sum = sum.method_1019(at(e, pt));
        return sum.method_1021(1.0 / Math.max(1, ents.size()));
    }

    /** Close shot on the attacker from the side facing its targets; without targets it sweeps
     *  around the attacker instead. */
    private static Frame attackerFront(Scene s, PokemonEntity attacker, boolean attackerIsFoe, List<PokemonEntity> targets,
                                       int dir, double t, boolean fallback) {
        // A dead attacker falls back to the default view for the rest of the shot.
        if (!attacker.method_5805()) return defaultFrame(s, t);
        class_243 a = at(attacker, s.partial);
        double size = sizeOf(attacker);
        double h = attacker.method_17682();
        // Faces the targets' centroid, or without targets that of the attacker's own side.
        class_243 toward = flat((targets.isEmpty() ? (attackerIsFoe ? s.foe : s.ally) : centroid(targets, s.partial)).method_1020(a));
        if (fallback) {
            // Fallback sweep: swings 100 degrees around the attacker, in a direction set by `dir`,
            // so consecutive moves sweep opposite ways.
            class_243 cam = a.method_1019(rotY(toward, Math.toRadians(class_3532.method_16436(ease(t), -50, 50) * dir)).method_1021(2.0 + 1.45 * size))
                    .method_1031(0, h * 0.55 + 0.3, 0);
            return new Frame(cam, a.method_1031(0, h * 0.55, 0), class_3532.method_16436(t, 0.95, 0.86));
        }
        class_243 flank = rightOf(toward).method_1021(dir);
        // Slow push-in: with size 1 the base 3.25 is scaled from 1.12 down to 0.92, moving the
        // camera from about 3.64 to 2.99.
        double back = (1.9 + 1.35 * size) * (1.12 - 0.2 * ease(t));
        class_243 cam = a.method_1019(toward.method_1021(back)).method_1019(flank.method_1021(back * 0.55)).method_1031(0, h * 0.5 + 0.25, 0);
        return new Frame(cam, a.method_1031(0, h * 0.55, 0), class_3532.method_16436(t, 0.93, 0.87));
    }

    /** Over-the-shoulder shot from behind the attacker, drifting toward its live targets. */
    private static Frame strike(Scene s, PokemonEntity attacker, List<PokemonEntity> targets, int dir, double t) {
        // Only living targets are kept; if none remain, or the attacker died, the default view is
        // used.
        List<class_1297> alive = new ArrayList<>();
        for (PokemonEntity e : targets) if (e.method_5805()) alive.add(e);
        if (!attacker.method_5805() || alive.isEmpty()) return defaultFrame(s, t);
        class_243 a = at(attacker, s.partial);
        class_243 m = centroid(alive, s.partial);
        double size = sizeOf(attacker);
        double h = attacker.method_17682();
        double maxSize = 0, maxHeight = 0;
        for (class_1297 e : alive) { maxSize = Math.max(maxSize, sizeOf(e)); maxHeight = Math.max(maxHeight, e.method_17682()); }
        class_243 toward = flat(m.method_1020(a));
        class_243 flank = rightOf(toward).method_1021(dir);
        double e = ease(t);
        // `aPos` sits behind and above the attacker's shoulder; `tPos` sits on the attacker's side
        // of the targets, 1.5 farther back when there are several.
        class_243 aPos = a.method_1020(toward.method_1021(1.3 + 0.9 * size)).method_1019(flank.method_1021(0.9 + 0.45 * size)).method_1031(0, h * 0.85 + 0.45, 0);
        class_243 tPos = m.method_1020(toward.method_1021(2.2 + 1.3 * maxSize + (alive.size() > 1 ? 1.5 : 0))).method_1019(flank.method_1021(0.8)).method_1031(0, maxHeight * 0.55 + 0.55, 0);
        // The camera travels only 40% of the way from `aPos` toward `tPos`, and the look point
        // moves from 70% to 100% of the way to the targets.
        class_243 cam = aPos.method_35590(tPos, e * 0.4);
        class_243 look = a.method_35590(m, 0.7 + 0.3 * e).method_1031(0, maxHeight * 0.5, 0);
        return new Frame(cam, look, class_3532.method_16436(e, 1.0, 0.9));
    }

    /**
     * Frames the victim from the side facing `attacker`, offset to the right, pulling back 12%
     * over the shot.
     */
    private static Frame impact(Scene s, class_1297 victim, class_243 attacker, double t) {
        if (!victim.method_5805()) return defaultFrame(s, t);
        class_243 v = at(victim, s.partial);
        double size = sizeOf(victim);
        double h = victim.method_17682();
        class_243 outward = flat(attacker.method_1020(v));
        class_243 flank = rightOf(outward);
        double e = ease(t);
        double back = (2.1 + 1.5 * size) * (1.0 + 0.12 * e);
        class_243 cam = v.method_1019(outward.method_1021(back)).method_1019(flank.method_1021(0.9 + 0.3 * size)).method_1031(0, h * 0.5 + 0.35, 0);
        return new Frame(cam, v.method_1031(0, h * 0.5, 0), 0.92);
    }

    private static Frame faint(Scene s, class_1297 fainted, boolean victimIsAlly, double t) {
        // The camera side is chosen away from the opposing side's centroid, kept low at 0.3 + 15%
        // of height, and pushes in from 1.1 to 0.88 of the base distance.
        class_243 pos = at(fainted, s.partial);
        double size = sizeOf(fainted);
        double h = fainted.method_17682();
        class_243 outward = flat((victimIsAlly ? s.foe : s.ally).method_1020(pos));
        double back = (2.4 + 1.6 * size) * (1.1 - 0.22 * ease(t));
        class_243 cam = pos.method_1019(outward.method_1021(back)).method_1019(rightOf(outward).method_1021(0.6)).method_1031(0, 0.3 + h * 0.15, 0);
        return new Frame(cam, pos.method_1031(0, h * 0.3, 0), 0.95);
    }

    /**
     * Starts in front of the trainer, facing the mon, and closes in from 2.5 to 1.9 while the aim
     * rises from 75% to 92% of the trainer's height.
     */
    private static Frame megaTrainer(Scene s, class_1309 trainer, class_1297 mon, double t) {
        if (!trainer.method_5805()) return defaultFrame(s, t);
        class_243 tp = at(trainer, s.partial);
        class_243 fwd = flat(at(mon, s.partial).method_1020(tp));
        class_243 flank = rightOf(fwd);
        double e = ease(t);
        class_243 cam = tp.method_1019(fwd.method_1021(class_3532.method_16436(e, 2.5, 1.9))).method_1019(flank.method_1021(0.85)).method_1031(0, class_3532.method_16436(e, 1.35, 1.2), 0);
        class_243 look = tp.method_1031(0, trainer.method_17682() * class_3532.method_16436(e, 0.75, 0.92), 0);
        return new Frame(cam, look, class_3532.method_16436(t, 0.95, 0.85));
    }

    /**
     * Side view of the trainer and the mon together, built the same way as `wideSide` but sliding
     * only ±15% of their separation.
     */
    private static Frame megaLink(Scene s, class_1309 trainer, class_1297 mon, double t) {
        class_243 tp = at(trainer, s.partial);
        class_243 p = at(mon, s.partial);
        class_243 mid = tp.method_35590(p, 0.5);
        double sep = tp.method_1022(p);
        class_243 fwd = flat(p.method_1020(tp));
        class_243 cam = mid.method_1019(rightOf(fwd).method_1021(sep * 0.75 + 2.5 + sizeOf(mon) * 0.5))
                .method_1031(0, 1.4 + mon.method_17682() * 0.3, 0).method_1019(fwd.method_1021((ease(t) - 0.5) * sep * 0.3));
        class_243 look = mid.method_1031(0, 1.0 + mon.method_17682() * 0.2, 0);
        return new Frame(cam, look, 1.0);
    }

    /**
     * A 120-degree sweep that moves at a constant rate with plain `t`, while distance and height
     * use the eased value, so the camera keeps circling as it tightens and rises.
     */
    private static Frame megaOrbit(Scene s, class_1297 mon, boolean ally, double t) {
        class_243 m = at(mon, s.partial);
        double size = sizeOf(mon);
        double h = mon.method_17682();
        class_243 origin = ally ? s.foe : s.ally;
        class_243 dir = flat(origin.method_1020(m));
        double yaw = Math.toRadians(class_3532.method_16436(t, -60, 60));
        double dist = (2.3 + 1.6 * size) * (1.0 - 0.18 * ease(t));
        class_243 cam = m.method_1019(rotY(dir, yaw).method_1021(dist)).method_1031(0, class_3532.method_16436(ease(t), 0.3 + h * 0.25, h * 0.55 + 0.4), 0);
        return new Frame(cam, m.method_1031(0, h * 0.55, 0), class_3532.method_16436(t, 0.92, 0.82));
    }

    private static Frame megaReveal(Scene s, class_1297 mon, boolean ally, double t) {
        class_243 m = at(mon, s.partial);
        double size = sizeOf(mon);
        double h = mon.method_17682();
        class_243 origin = ally ? s.foe : s.ally;
        class_243 dir = flat(origin.method_1020(m));
        // Ease-out cubic: t = 0.5 gives 1 - 0.125 = 0.875, so most of the pull-back happens early
        // and then settles.
        double tq = 1.0 - Math.pow(1.0 - class_3532.method_15350(t, 0.0, 1.0), 3);
        double yaw = Math.toRadians(ally ? 22 : -22);
        double back = class_3532.method_16436(tq, 1.5 + 1.1 * size, 3.4 + 2.1 * size);
        double up = class_3532.method_16436(tq, 0.2, h * 0.35 + 0.3);
        class_243 cam = m.method_1019(rotY(dir, yaw).method_1021(back)).method_1031(0, up, 0);
        return new Frame(cam, m.method_1031(0, h * 0.62, 0), class_3532.method_16436(tq, 0.85, 1.0));
    }

    /**
     * Fixed angle and height with only an 8% push-in, giving a steady closing pose.
     */
    private static Frame megaHero(Scene s, class_1297 mon, boolean ally, double t) {
        class_243 m = at(mon, s.partial);
        double size = sizeOf(mon);
        double h = mon.method_17682();
        class_243 origin = ally ? s.foe : s.ally;
        class_243 dir = flat(origin.method_1020(m));
        double yaw = Math.toRadians(ally ? 28 : -28);
        double back = (3.2 + 2.0 * size) * (1.0 - 0.08 * ease(t));
        double up = h * 0.35 + 0.25;
        class_243 cam = m.method_1019(rotY(dir, yaw).method_1021(back)).method_1031(0, up, 0);
        return new Frame(cam, m.method_1031(0, h * 0.6, 0), 1.0);
    }

    // =========================================== scene setup ======================================

    public static boolean active() {
        // The camera is only driven while the option is on, a battle is being tracked, and the
        // battle screen is not minimised.
        if (!BattleCamState.isBattleCamEnabled || !BattleWatcher.inBattle()) return false;
        ClientBattle b = CobblemonClient.INSTANCE.getBattle();
        return b != null && !b.getMinimised();
    }

    /**
     * Per-frame snapshot of both sides: centroids, the horizontal direction from the player's side
     * to the foes, its right-hand perpendicular, and the largest size and height on each side,
     * never below 1.0.
     */
    private static final class Scene {
        class_243 ally, foe, dir, right;
        double allySize = 1.0, foeSize = 1.0;
        double allyH = 1.0, foeH = 1.0;
        List<PokemonEntity> allies, foes;
        float partial;
    }

    /**
     * Rebuilt every frame from the live mon lists, so shots follow mons that move or faint.
     */
    private static Scene scene(class_310 mc, float partial) {
        Scene s = new Scene();
        s.partial = partial;
        s.allies = BattleWatcher.mons(true);
        s.foes = BattleWatcher.mons(false);
        class_243 eye = mc.field_1724.method_30950(partial);
        class_243 look = flat(mc.field_1724.method_5720());
        // With no mons, the player's side is placed 2.5 ahead of the player and the foes 6.0
        // beyond that along the player's facing, so every shot still has points to work with.
        s.ally = s.allies.isEmpty() ? eye.method_1019(look.method_1021(2.5)) : centroid(s.allies, partial);
        s.foe = s.foes.isEmpty() ? s.ally.method_1019(look.method_1021(6.0)) : centroid(s.foes, partial);
        for (PokemonEntity e : s.allies) { s.allySize = Math.max(s.allySize, sizeOf(e)); s.allyH = Math.max(s.allyH, e.method_17682()); }
        for (PokemonEntity e : s.foes) { s.foeSize = Math.max(s.foeSize, sizeOf(e)); s.foeH = Math.max(s.foeH, e.method_17682()); }
        // A side with two or more mons counts as 0.8 larger, so shots that scale with size keep
        // everyone in frame.
        if (s.allies.size() > 1) s.allySize += 0.8;
        if (s.foes.size() > 1) s.foeSize += 0.8;
        s.dir = flat(s.foe.method_1020(s.ally));
        s.right = rightOf(s.dir);
        return s;
    }

    // =========================================== per-frame ========================================

    public static void apply(class_4184 camera, float partial) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        long now = System.currentTimeMillis();
        long nowNanos = System.nanoTime();
        // Frame time in seconds, limited to 0..0.1 and assumed 0.016 on the first call, so a stall
        // cannot make the smoothing jump in one step.
        double dt = lastNanos == 0 ? 0.016 : class_3532.method_15350((nowNanos - lastNanos) / 1.0e9, 0.0, 0.1);
        lastNanos = nowNanos;

        // While inactive, only the release glide runs; the perspective is restored if a battle is
        // still on (for example when minimised), and the letterbox snaps to 0.
        if (!active()) {
            if (releasing) {
                release(camera, now);
            }
            if (BattleWatcher.inBattle()) restoreCameraType();
            letterbox = 0;
            return;
        }

        forceThirdPerson(mc);
        // The shot is advanced before the scene is read, so a shot that just ended is never
        // evaluated with `t` past 1.
        advance(now);
        Scene s = scene(mc, partial);
        double nowSec = (now - shotStart) / 1000.0;
        double t = current.durationMs == Long.MAX_VALUE ? 0
                : class_3532.method_15350((double) (now - shotStart) / current.durationMs, 0.0, 1.0);
        Frame f;
        // A shot that throws (for example on a removed entity) only falls back to the default
        // frame for this frame.
        try { f = current.fn.eval(s, t, nowSec); } catch (Throwable fail) { f = defaultFrame(s, nowSec); }
        // The ray runs from the look point toward the desired camera position, so the camera stays
        // on the visible side of walls.
        class_243 targetPos = avoidWalls(mc, f.look, f.pos);

        double aggressiveness = current.speed;
        // After 0.55 s a cinematic shot follows at rate at least 9, so slow shots such as the
        // faint (6) still catch up; the default shot keeps its own rate.
        if (nowSec > 0.55) aggressiveness = Math.max(aggressiveness, current.cinematic ? 9.0 : aggressiveness);
        // Exponential smoothing that does not depend on frame rate: rate 14 with dt 0.016 moves 1
        // - e^-0.224 ≈ 20% of the gap this frame. The look point uses a rate of at least 5.
        double kPos = 1 - Math.exp(-aggressiveness * dt);
        double kLook = 1 - Math.exp(-Math.max(aggressiveness, 5.0) * dt);
        if (pos == null) {
            pos = camera.method_19326();
            look = pos.method_1019(new class_243(camera.method_19335()).method_1021(4));
        }
        pos = pos.method_35590(targetPos, kPos);
        look = look.method_35590(f.look, kLook);

        double targetLb = current.cinematic ? 1.0 : 0.0;
        // Letterbox and zoom ease with rate 6, so they settle within about half a second; the
        // punch and shake decay at rates 5 and 7.
        letterbox += (targetLb - letterbox) * (1 - Math.exp(-6.0 * dt));
        fovPunch *= Math.exp(-5.0 * dt);
        fov += (f.fov - fov) * (1 - Math.exp(-6.0 * dt));
        shake *= Math.exp(-7.0 * dt);

        class_243 out = pos;
        if (shake > 0.02) {
            // The offset is scaled by a value read from the client options; sines at mismatched
            // rates on each axis give an irregular jitter.
            double mag = 0.06 * shake * mc.field_1690.method_42453().method_41753();
            double t2 = now / 1000.0;
            out = out.method_1031(Math.sin(t2 * 47) * mag, Math.sin(t2 * 59 + 1) * mag, Math.cos(t2 * 43) * mag);
        }
        // Yaw and pitch are recomputed from the shaken position to the smoothed look point, so
        // shake moves the camera but keeps the aim fixed.
        class_243 viewDir = look.method_1020(out);
        setSmooth(camera, out, yawOf(viewDir), pitchOf(viewDir));
    }

    /**
     * If the ray hits a block, the camera is pulled to 0.35 short of the hit but never closer than
     * 0.6 to the look point: desired 5 away with a hit at 3 leaves 2.65. Any failure returns the
     * desired position unchanged.
     */
    private static class_243 avoidWalls(class_310 mc, class_243 from, class_243 desired) {
        try {
            class_3965 hit = mc.field_1687.method_17742(new class_3959(from, desired,
                    class_3959.class_3960.field_23142, class_3959.class_242.field_1348, class_3726.method_16194()));
            if (hit.method_17783() != class_239.class_240.field_1332) return desired;
            class_243 d = desired.method_1020(from);
            double dist = d.method_1033();
            double allowed = Math.max(0.6, from.method_1022(hit.method_17784()) - 0.35);
            return from.method_1019(d.method_1021(allowed / Math.max(dist, 1.0e-4)));
        } catch (Throwable ignored) {
            return desired;
        }
    }

    /**
     * Eases over 650 ms from the saved pose toward the camera's own pose this frame, then stops;
     * since the target is read anew each frame, it follows the player if they move.
     */
    private static void release(class_4184 camera, long now) {
        double t = ease((now - releaseStart) / 650.0);
        if (t >= 1.0) {
            releasing = false;
            return;
        }
        class_243 cur = camera.method_19326();
        setSmooth(camera, releasePos.method_35590(cur, t),
                releaseYaw + class_3532.method_15393(camera.method_19330() - releaseYaw) * (float) t,
                class_3532.method_16439((float) t, releasePitch, camera.method_19329()));
    }

    private static float yawOf(class_243 d) {
        // The -90 offset makes direction (0,0,1) give yaw 0 and (1,0,0) give -90.
        return (float) Math.toDegrees(class_3532.method_15349(d.field_1350, d.field_1352)) - 90.0F;
    }

    private static float pitchOf(class_243 d) {
        double hor = Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350);
        // Looking upward gives a negative pitch: d = (1,1,0) gives -45.
        return (float) -Math.toDegrees(class_3532.method_15349(d.field_1351, hor));
    }

    /**
     * Sets rotation before position. The methods are looked up once, and any failure is swallowed,
     * leaving the camera as it was for that frame.
     */
    private static void setSmooth(class_4184 camera, class_243 p, float yaw, float pitch) {
        try {
            if (setRotation == null) {
                setRotation = find("setRotation", "method_19325", float.class, float.class);
                setPosition = find("setPosition", "method_19322", class_243.class);
            }
            setRotation.invoke(camera, yaw, pitch);
            setPosition.invoke(camera, p);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Tries the intermediary name first, then the mapped one; a miss on both throws, which
     * `setSmooth` catches, so the lookup is attempted again on the next call.
     */
    private static Method find(String mapped, String intermediary, Class<?>... params) throws NoSuchMethodException {
        for (String name : new String[] {intermediary, mapped}) {
            try {
                Method m = class_4184.class.getDeclaredMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(mapped);
    }

    // =========================================== camera type control =============================

    private static void forceThirdPerson(class_310 mc) {
        // Only the first switch records the earlier perspective, so later frames do not overwrite
        // it with the forced one.
        if (mc.field_1690.method_31044() != class_5498.field_26665) {
            if (previousType == null) previousType = mc.field_1690.method_31044();
            mc.field_1690.method_31043(class_5498.field_26665);
        } else if (previousType == null) {
            previousType = class_5498.field_26665;
        }
    }

    /**
     * Each override is restored at most once, because the saved perspective is cleared after it is
     * put back.
     */
    private static void restoreCameraType() {
        class_310 mc = class_310.method_1551();
        if (previousType != null) {
            mc.field_1690.method_31043(previousType);
            previousType = null;
        }
    }

    // =========================================== queries ==========================================

    public static double fovFactor() {
        // Combines the eased shot factor with the zoom kick: fov 0.95 with a punch of 0.1 gives
        // 0.855. Outside an active battle it returns the neutral 1.0.
        return active() ? (fov * (1.0 - fovPunch)) : 1.0;
    }

    /**
     * Returns 0 whenever the battle cam is inactive, even if the stored value has not yet been
     * reset.
     */
    public static double letterbox() {
        return active() ? letterbox : 0.0;
    }

    /**
     * Set by `startIntroSequence` and cleared when a new battle starts.
     */
    public static boolean introSequencePlayed() {
        return introSequencePlayed;
    }
}
