/*
 * Runs a countdown for the local player's pending choice in a PvP battle, and picks an action
 * automatically when the countdown runs out. tick arms, beeps and fires the clock. autoChoose then
 * answers every open request, using build and targetFor to turn the move history saved by
 * onMoveUsed into a response. render draws the countdown from the same deadline field, so tick
 * must run for the bar to appear or vanish. All state is static and shared across battles until
 * reset clears it.
 */
package com.nordatra.cobbleclassic.client.battle;

import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.PassActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.ShowdownPokemon;
import com.cobblemon.mod.common.battles.SwitchActionResponse;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.nordatra.cobbleclassic.client.Sfx;
import com.nordatra.cobbleclassic.client.gui.BattleIntroCinematic;
import com.nordatra.cobbleclassic.client.mega.MegaCinematic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

public final class TurnTimer {

    /** Seconds the acting side has to move. */
    public static final int SECONDS = 45;
    /**
     * Epoch milliseconds at which autoChoose fires; any negative value means the clock is
     * disarmed, which is also what tells render to draw nothing.
     */
    private static long deadline = -1L;
    /**
     * Second count of the last beep played, so a beep sounds once per second even though tick runs
     * many times within that second.
     */
    private static int lastBeep = -1;
    /** Last move each Pokémon used, so the AFK auto-pick can reproduce it. */
    private static final Map<UUID, String> LAST_MOVE = new HashMap<>();

    private TurnTimer() {}

    /** Records the last move a Pokémon used. */
    public static void onMoveUsed(UUID pokemonId, String moveId) {
        if (pokemonId == null || moveId == null) return;
        LAST_MOVE.put(pokemonId, moveId);
    }

    /** Drop all per-battle state. */
    public static void reset() {
        deadline = -1L;
        LAST_MOVE.clear();
    }

    /** Active only in PvP battles the player takes part in (not spectating). */
    private static boolean enabled(ClientBattle b) {
        // The clock runs only in PvP battles the player takes part in; for a null battle or a
        // spectated one it stays off.
        return b != null && !b.getSpectating() && BattleWatcher.inBattle()
                && BattleWatcher.kind == BattleWatcher.Kind.PVP;
    }

    /** Client tick: arm the clock when we owe an action, beep, and auto-choose at 0. */
    public static void tick(class_310 mc) {
        ClientBattle b = CobblemonClient.INSTANCE.getBattle();
        // Disarming on every tick without a pending choice means the next choice always starts
        // from the full 45 seconds rather than from the remaining time.
        if (!enabled(b)) { deadline = -1L; return; }
        // the clock only runs while a choice is pending and no intro or mega cinematic is playing
        boolean myTurn = b.getMustChoose() && b.getFirstUnansweredRequest() != null
                && !BattleIntroCinematic.isIntroPlaying
                && !MegaCinematic.active();
        if (!myTurn) { deadline = -1L; return; }
        long now = System.currentTimeMillis();
        // Arms only on the first tick of a pending choice, so the deadline is fixed for that
        // choice instead of sliding forward each tick.
        if (deadline < 0) { deadline = now + SECONDS * 1000L; lastBeep = -1; }
        // Rounds up so the display never shows 0 early: with 9200 ms left, ceil(9.2) gives 10,
        // which plays the warning sound; with 2500 ms left it gives 3, the louder tick.
        int secsLeft = (int) Math.ceil((deadline - now) / 1000.0);
        if (secsLeft <= 10 && secsLeft > 0 && secsLeft != lastBeep) {
            lastBeep = secsLeft;
            // warning at 10, then a tick each second (louder and higher in the last 3)
            if (secsLeft == 10) Sfx.ui(Sfx.TIMER_WARN, 0.8f, 1.0f);
            else Sfx.ui(Sfx.TIMER_TICK, secsLeft <= 3 ? 0.9f : 0.6f, secsLeft <= 3 ? 1.25f : 1.0f);
        }
        if (now >= deadline) {
            Sfx.ui(Sfx.TIMER_WARN, 1.0f, 0.75f);
            autoChoose(mc, b);
            // Re-arming instead of disarming keeps a new full window if the battle still asks for
            // a choice on the next tick; otherwise the next tick disarms the clock.
            deadline = now + SECONDS * 1000L; // re-arm for any follow-up (e.g. forced switch)
        }
    }

    /** AFK: pick the last-used (else the first usable) move, or a switch if we must switch. */
    private static void autoChoose(class_310 mc, ClientBattle b) {
        // Shared across every request in one pass, so two slots forced to switch at the same time
        // never send in the same reserve.
        Set<UUID> switching = new HashSet<>(); // each reserve switches in at most once
        // Each pass answers the current first unanswered request, so doubles or triples are
        // covered; six passes are the upper bound.
        for (int guard = 0; guard < 6; guard++) {
            SingleActionRequest req = b.getFirstUnansweredRequest();
            if (req == null) return; // every active mon has a choice locked
            ShowdownActionResponse response;
            try {
                response = build(b, req, switching);
            } catch (Throwable t) {
                response = PassActionResponse.INSTANCE; // never strand the battle
            }
            // route through the battle GUI when it is open, like a manual click
            if (mc.field_1755 instanceof BattleGUI gui) {
                gui.selectAction(req, response);
            } else {
                req.setResponse(response);
                b.checkForFinishedChoosing();
            }
        }
    }

    private static ShowdownActionResponse build(ClientBattle b, SingleActionRequest req, Set<UUID> switching) {
        // For a forced switch, the first reserve that is not active, not fainted and not already
        // claimed in this pass is chosen; a null condition counts as not fainted. Passing is the
        // fallback when no such reserve is left.
        if (req.getForceSwitch()) {
            for (ShowdownPokemon p : req.getSide().getPokemon()) {
                String cond = p.getCondition() == null ? "" : p.getCondition();
                if (!p.getActive() && !cond.contains("fnt") && switching.add(p.getUuid())) {
                    return new SwitchActionResponse(p.getUuid());
                }
            }
            return PassActionResponse.INSTANCE;
        }
        ShowdownMoveset moves = req.getMoveSet();
        if (moves == null || moves.getMoves().isEmpty()) return PassActionResponse.INSTANCE;
        List<InBattleMove> list = moves.getMoves();
        ActiveClientBattlePokemon active = req.getActivePokemon();

        InBattleMove chosen = null;
        // 1) reuse this Pokémon's last move
        if (active.getBattlePokemon() != null) {
            String last = LAST_MOVE.get(active.getBattlePokemon().getUuid());
            if (last != null) {
                // Matches on the move id without regard to case, and only if the move still has PP
                // and is not disabled; otherwise the next step takes over.
                for (var m : list) if (usable(m) && last.equalsIgnoreCase(m.getId())) { chosen = m; break; }
            }
        }
        // 2) else the first usable move
        if (chosen == null) {
            for (var m : list) if (usable(m)) { chosen = m; break; }
        }
        // When no move is usable, the first listed move is still sent rather than a pass.
        if (chosen == null) chosen = list.get(0);

        return new MoveActionResponse(chosen.getId(), targetFor(b, active, chosen), null);
    }

    private static boolean usable(InBattleMove m) {
        return !m.getDisabled() && m.getPp() > 0;
    }

    /** Pick a sensible Showdown target PNX for the move's target type, or null when not targeted. */
    private static String targetFor(ClientBattle b, ActiveClientBattlePokemon active, InBattleMove m) {
        // A null target type is handled like "normal", so the move aims at an enemy.
        String t = m.getTarget() == null ? "normal" : m.getTarget().name();
        switch (t) {
            // For a single-target move, the first active Pokémon with HP above zero on any side
            // other than the user's is chosen; if no enemy is standing, the result is null.
            case "normal", "any", "adjacentFoe", "randomNormal" -> {
                // first standing enemy
                ClientBattleSide mySide = active.getActor().getSide();
                for (var side : b.getSides()) {
                    if (side == mySide) continue;
                    for (var ap : side.getActiveClientBattlePokemon()) {
                        if (ap.getBattlePokemon() != null && ap.getBattlePokemon().getHpValue() > 0) {
                            return ap.getPNX();
                        }
                    }
                }
                return null;
            }
            // Ally-targeting moves aim at the user's own position.
            case "adjacentAlly", "adjacentAllyOrSelf" -> { return active.getPNX(); }
            default -> { return null; } // self / all / allies / random — no single target
        }
    }

    /** Draw the HUD countdown bar + seconds, only while a timer is running. */
    public static void render(class_332 ctx) {
        if (deadline < 0) return;
        class_327 tr = class_310.method_1551().field_1772;
        long now = System.currentTimeMillis();
        float left = Math.max(0, deadline - now);
        int secs = (int) Math.ceil(left / 1000.0);
        // frac is the remaining share of the full window: with 22500 ms left, frac is 0.5 and the
        // fill is 45 of the 90-pixel groove.
        float frac = left / (SECONDS * 1000f);

        int sw = ctx.method_51421();
        int w = 96, h = 20, x = sw / 2 - w / 2, y = 6;
        ctx.method_51448().method_22903();
        // The z offset of 500 lifts the panel above other HUD layers; the push here is balanced by
        // the final pop.
        ctx.method_51448().method_46416(0, 0, 500);
        // panel
        ctx.method_25294(x - 2, y - 2, x + w + 2, y + h + 2, 0xC0000000);
        ctx.method_25294(x, y, x + w, y + h, 0xE0181C24);
        // bar shrinks as time runs out — dark groove + colored fill for contrast
        int bx = x + 3, bw = w - 6, by = y + h - 5;
        int fill = (int) (bw * class_3532.method_15363(frac, 0f, 1f));
        int color = secs > 20 ? 0xFF5BE37A : secs > 10 ? 0xFFFFD23F : 0xFFFF4B4B;
        ctx.method_25294(bx, by, bx + bw, by + 2, 0xFF30343E);
        ctx.method_25294(bx, by, bx + fill, by + 2, color);
        // time text, in the bar's color, pulsing during the last 10 seconds
        String t = String.format("%d:%02d", secs / 60, secs % 60);
        String label = class_2561.method_43469("cobbleclassic.timer", t).getString();
        int tw = tr.method_1727(label);
        // The pulse follows a sine with a one-second period, clamped at zero. The text swells to
        // 1.12× for half of each second and stays at normal size for the other half.
        float pulse = secs <= 10
                ? 1.0f + 0.12f * (float) Math.max(0, Math.sin((now / 1000.0) * Math.PI * 2))
                : 1.0f;
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(sw / 2f, y + 7, 0);
        ctx.method_51448().method_22905(pulse, pulse, 1f);
        ctx.method_51433(tr, label, -tw / 2, -4, color, true);
        ctx.method_51448().method_22909();
        ctx.method_51448().method_22909();
    }
}
