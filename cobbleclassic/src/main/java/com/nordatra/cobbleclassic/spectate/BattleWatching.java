/*
 * Lets a server player spectate a nearby Cobblemon battle in one of two ways. By command, they
 * pick the nearest battle or a named player's battle; by using a specific item under a
 * player-state check, they pick the battle they are looking at. Every path finds a battle plus a
 * reference point and then funnels into watch. Watch checks the watcher and the distance, then
 * asks Cobblemon's spectate handler to attach them to one of the battle's players.
 */
package com.nordatra.cobbleclassic.spectate;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.serverhandling.battle.SpectateBattleHandler;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_124;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7157;

public final class BattleWatching {

    /**
     * Farthest allowed distance, in blocks, between the watcher and a battle's reference point; it
     * is also shown in the failure messages.
     */
    public static final double MAX_DISTANCE = 96.0;
    /**
     * Largest angle, in degrees, between the look direction and a candidate for the aimed pick.
     */
    private static final double MAX_ANGLE_DEG = 9.0;

    private BattleWatching() {}

    public static void register() {
        CommandRegistrationCallback.EVENT.register((CommandDispatcher<class_2168> dispatcher,
                                                    class_7157 registryAccess,
                                                    class_2170.class_5364 environment) ->
                registerCommands(dispatcher));
        // Uses of any other item, or uses where the player check fails, return early with the
        // stack unchanged. The lookup runs only on the server side and only for a server player,
        // while the client side just returns its result.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            if (!stack.method_31574(class_1802.field_27070) || !player.method_5715()) {
                return class_1271.method_22430(stack);
            }
            if (world.method_8608()) return class_1271.method_22427(stack);
            if (player instanceof class_3222 sp) watchLookedAt(sp);
            return class_1271.method_22427(stack);
        });
    }

    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        // Both literals register the same tree: with no argument the nearest battle is watched,
        // and with a player argument that player's battle is watched.
        for (String lit : new String[]{"assistir", "watchbattle"}) {
            dispatcher.register(class_2170.method_9247(lit)
                    .executes(ctx -> watchNearest(ctx.getSource().method_9207()))
                    .then(class_2170.method_9244("player",
                                    class_2186.method_9305())
                            .executes(ctx -> watchPlayer(ctx.getSource().method_9207(),
                                    class_2186.method_9315(ctx, "player")))));
        }
    }

    private static int watchPlayer(class_3222 who, class_3222 target) {
        PokemonBattle b = BattleRegistry.getBattleByParticipatingPlayer(target);
        if (b == null) {
            fail(who, class_2561.method_43469(
                    "cobbleclassic.watch.not_battling", target.method_5476()));
            return 0;
        }
        return watch(who, b, target.method_19538());
    }

    private static int watchNearest(class_3222 who) {
        PokemonBattle best = null;
        class_243 bestPos = null;
        double bestDist = Double.MAX_VALUE;
        // Distance is measured from the watcher's position. Ties keep the first candidate found,
        // and an empty list leaves best null.
        for (Candidate c : candidates(who)) {
            double d = c.pos.method_1022(who.method_19538());
            if (d < bestDist) {
                bestDist = d;
                best = c.battle;
                bestPos = c.pos;
            }
        }
        if (best == null) {
            fail(who, class_2561.method_43469(
                    "cobbleclassic.watch.none", (int) MAX_DISTANCE));
            return 0;
        }
        return watch(who, best, bestPos);
    }

    private static void watchLookedAt(class_3222 who) {
        class_243 eyes = who.method_33571();
        class_243 look = who.method_5720();
        PokemonBattle best = null;
        class_243 bestPos = null;
        // Starting at the limit means only candidates strictly inside 9 degrees can be picked.
        double bestAngle = MAX_ANGLE_DEG;
        for (Candidate c : candidates(who)) {
            class_243 toC = c.pos.method_1020(eyes);
            double len = toC.method_1033();
            // A candidate at the eyes has no direction; skipping it avoids dividing by zero.
            if (len < 0.001) continue;
            double dot = toC.method_1021(1.0 / len).method_1026(look);
            // Rounding can push the dot product just past ±1, where acos gives NaN, so it is
            // clamped. Example: a point 10 blocks ahead and 1 block aside gives about 5.7 degrees
            // and qualifies.
            double ang = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dot))));
            if (ang < bestAngle) {
                bestAngle = ang;
                best = c.battle;
                bestPos = c.pos;
            }
        }
        if (best == null) {
            fail(who, class_2561.method_43469(
                    "cobbleclassic.watch.none_seen", (int) MAX_DISTANCE));
            return;
        }
        watch(who, best, bestPos);
    }

    private static int watch(class_3222 who, PokemonBattle battle, class_243 pos) {
        // Someone already taking part in a battle cannot watch one.
        if (BattleRegistry.getBattleByParticipatingPlayer(who) != null) {
            fail(who, class_2561.method_43471("cobbleclassic.watch.busy"));
            return 0;
        }
        // Candidates come from up to 16 blocks beyond the limit, so this check is what rejects
        // them with the too_far message.
        if (pos.method_1022(who.method_19538()) > MAX_DISTANCE) {
            fail(who, class_2561.method_43469(
                    "cobbleclassic.watch.too_far", (int) MAX_DISTANCE));
            return 0;
        }
        class_3222 trainer = null;
        // The first player in the battle other than the watcher becomes the one the handler
        // attaches to; a battle with no players ends in the no_player message.
        for (class_3222 p : battle.getPlayers()) {
            if (p == who) continue;
            trainer = p;
            break;
        }
        if (trainer == null) {
            fail(who, class_2561.method_43471("cobbleclassic.watch.no_player"));
            return 0;
        }
        // After spectating starts, the watcher gets a confirmation naming the trainer, and a sound
        // plays at their own block position.
        SpectateBattleHandler.INSTANCE.spectateBattle(trainer, who);
        who.method_7353(class_2561.method_43469(
                "cobbleclassic.watch.ok", trainer.method_5476()).method_27692(class_124.field_1060), true);
        who.method_37908().method_8396(null, who.method_24515(), class_3417.field_26972, class_3419.field_15248, 0.8f, 1.2f);
        return 1;
    }

    private static void fail(class_3222 who, class_2561 msg) {
        who.method_7353(msg.method_27661().method_27692(class_124.field_1061), true);
    }

    /**
     * A battle paired with the point used for distance and aiming.
     */
    private record Candidate(PokemonBattle battle, class_243 pos) {}

    private static List<Candidate> candidates(class_3222 who) {
        List<Candidate> out = new ArrayList<>();
        class_3218 level = who.method_51469();
        // The search reaches 112 blocks, 16 more than the limit, so watch can report too_far
        // instead of the lookup reporting none.
        double radius = MAX_DISTANCE + 16;
        for (class_3222 other : level.method_18456()) {
            if (other == who) continue;
            if (other.method_5739(who) > radius) continue;
            PokemonBattle b = BattleRegistry.getBattleByParticipatingPlayer(other);
            // Players in a battle count at one block above their position. The same battle can be
            // added several times, once per player and per Pokémon; the pickers keep only one, so
            // duplicates do no harm.
            if (b != null) out.add(new Candidate(b, other.method_19538().method_1031(0, 1, 0)));
        }
        class_238 box = who.method_5829().method_1014(radius);
        // The box around the watcher is grown by the same radius. Pokémon without a battle id, or
        // whose id finds no registered battle, are skipped, and the rest are aimed at mid-height.
        for (class_1297 e : level.method_8333(null, box,
                x -> x instanceof PokemonEntity)) {
            PokemonEntity pe = (PokemonEntity) e;
            UUID id = pe.getBattleId();
            if (id == null) continue;
            PokemonBattle b = BattleRegistry.getBattle(id);
            if (b != null) out.add(new Candidate(b, pe.method_19538().method_1031(0, pe.method_17682() * 0.5, 0)));
        }
        return out;
    }
}
