/*
 * Jobs 4-6: /watchbattle (nearest or a named player's battle) and a sneaking spyglass use attach
 * the watcher to the right server battle with a green message and a sound; the red error paths,
 * the 96/112-block distances, Pokemon-found battles, the 9 degree aim and pass-through uses.
 */
package com.nordatra.cobbleclassic;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_5250;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/**
 * A server world and a watcher at (0, 64, 0) are set up per test, and BattleRegistry is cleared
 * before and after so battles never carry over.
 */
class WatchBattleTest {
    class_3218 world;
    class_3222 me;

    @BeforeEach
    void server() {
        Fixture.fresh();
        world = Game.startServer();
        BattleRegistry.clear();
        me = Game.addServerPlayer("Watcher", 0, 64, 0);
    }

    @AfterEach
    void clear() {
        BattleRegistry.clear();
    }

    /**
     * Registers the battle so the command and the spyglass can find it; it may have no players at
     * all.
     */
    static PokemonBattle battle(class_3222... players) {
        PokemonBattle b = new PokemonBattle(UUID.randomUUID(), List.of(players));
        BattleRegistry.register(b);
        return b;
    }

    /** Key of the last action-bar message, asserting its colour. */
    String last(class_124 colour) {
        class_2561 m = me.overlayMessages.get(me.overlayMessages.size() - 1);
        assertEquals(colour, ((class_5250) m).getFormatting());
        return ((class_2588) m.method_10851()).method_11022();
    }

    /**
     * Sets sneaking first, then puts a new field_27070 stack in that hand and uses it, returning
     * the use result.
     */
    class_1271<class_1799> useSpyglass(class_1657 p, boolean sneak) {
        p.setSneaking(sneak);
        p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_27070));
        return Game.useItem(p, class_1268.field_5808);
    }

    @Test
    void watchbattleWatchesTheNearest() throws Exception {
        // Distances 30, 10 and 20 blocks: the battle at 10 is attached, and only one sound is
        // played.
        PokemonBattle far = battle(Game.addServerPlayer("Far", 30, 64, 0));
        PokemonBattle near = battle(Game.addServerPlayer("Near", 10, 64, 0));
        PokemonBattle mid = battle(Game.addServerPlayer("Mid", 0, 64, -20));
        assertEquals(1, Game.runServerCommand(me, "watchbattle"));
        assertEquals(Set.of(me.method_5667()), near.spectators);
        assertTrue(far.spectators.isEmpty() && mid.spectators.isEmpty());
        assertEquals("cobbleclassic.watch.ok", last(class_124.field_1060));
        assertEquals(List.of(class_3417.field_26972), world.sounds);
    }

    @Test
    void watchbattlePlayerWatchesThatPlayersBattle() throws Exception {
        // A named player wins over the nearer battle at 10 blocks.
        battle(Game.addServerPlayer("Near", 10, 64, 0));
        PokemonBattle far = battle(Game.addServerPlayer("Far", 30, 64, 0));
        assertEquals(1, Game.runServerCommand(me, "watchbattle Far"));
        assertEquals(Set.of(me.method_5667()), far.spectators);
        assertEquals("cobbleclassic.watch.ok", last(class_124.field_1060));
        // The first argument of the first message is the watched player's name.
        assertEquals("Far", ((class_2561) ((class_2588) me.overlayMessages.get(0).method_10851())
                .method_11023()[0]).getString());
    }

    @Test
    void sneakingSpyglassWatchesTheBattleLookedAt() {
        // Side is about 7.1 blocks away but off the line of sight, while Ahead lies straight along
        // the facing; the one looked at is chosen even though it is farther.
        PokemonBattle side = battle(Game.addServerPlayer("Side", 5, 64, 5));
        PokemonBattle ahead = battle(Game.addServerPlayer("Ahead", 0, 64, 20));
        assertTrue(useSpyglass(me, true).success);
        assertEquals(Set.of(me.method_5667()), ahead.spectators);
        assertTrue(side.spectators.isEmpty());
        assertEquals("cobbleclassic.watch.ok", last(class_124.field_1060));
    }

    @Test
    void errorPathsAnswerInRed() throws Exception {
        assertEquals(0, Game.runServerCommand(me, "watchbattle"));
        assertEquals("cobbleclassic.watch.none", last(class_124.field_1061));

        class_3222 idle = Game.addServerPlayer("Idle", 5, 64, 0);
        // A named player who is in no battle gives not_battling, not none.
        assertEquals(0, Game.runServerCommand(me, "watchbattle Idle"));
        assertEquals("cobbleclassic.watch.not_battling", last(class_124.field_1061));

        // At 100 blocks the battle is found but beyond 96, giving too_far; at 120 it lies outside
        // the 112 search, giving none.
        class_3222 far = Game.addServerPlayer("Far", 100, 64, 0);
        PokemonBattle b = battle(far);
        assertEquals(0, Game.runServerCommand(me, "watchbattle"));
        assertEquals("cobbleclassic.watch.too_far", last(class_124.field_1061));
        far.setPosition(120, 64, 0);
        assertEquals(0, Game.runServerCommand(me, "watchbattle"));
        assertEquals("cobbleclassic.watch.none", last(class_124.field_1061), "outside the 112 search");

        far.setPosition(10, 64, 0);
        // The watcher now fights its own battle, so it is refused as busy; nothing is attached and
        // no sound plays on any error path.
        battle(me, idle);
        assertEquals(0, Game.runServerCommand(me, "watchbattle Far"));
        assertEquals("cobbleclassic.watch.busy", last(class_124.field_1061));
        assertTrue(b.spectators.isEmpty());
        assertTrue(world.sounds.isEmpty());
    }

    @Test
    void battlesAreAlsoFoundThroughTheirPokemon() throws Exception {
        // A Pokémon 8 blocks away carries the battle id; a battle with no players gives no_player.
        PokemonEntity mon = new PokemonEntity(world, new Pokemon(UUID.randomUUID(), new Species("eevee")));
        mon.setPosition(0, 64, 8);
        world.addEntity(mon);
        PokemonBattle empty = battle();
        mon.setBattleId(empty.getBattleId());
        assertEquals(0, Game.runServerCommand(me, "watchbattle"));
        assertEquals("cobbleclassic.watch.no_player", last(class_124.field_1061));

        // The player is 300 blocks off, but the Pokémon is near, so the battle is still watched.
        PokemonBattle away = battle(Game.addServerPlayer("Away", 300, 64, 0));
        mon.setBattleId(away.getBattleId());
        assertEquals(1, Game.runServerCommand(me, "watchbattle"));
        assertEquals(Set.of(me.method_5667()), away.spectators);
    }

    @Test
    void aimMustBeInsideNineDegrees() {
        // The target is 10 blocks straight ahead; a yaw of 9.5 degrees falls outside the 9 degree
        // cone, while -8.5 lies inside, so only the size of the angle counts.
        PokemonBattle b = battle(Game.addServerPlayer("Ahead", 0, 64.53, 10));
        me.setRotation(9.5f, 0);
        useSpyglass(me, true);
        assertEquals("cobbleclassic.watch.none_seen", last(class_124.field_1061));
        me.setRotation(-8.5f, 0);
        useSpyglass(me, true);
        assertEquals("cobbleclassic.watch.ok", last(class_124.field_1060));
        assertEquals(Set.of(me.method_5667()), b.spectators);
    }

    @Test
    void otherItemsNotSneakingAndClientSideDoNotWatch() {
        PokemonBattle b = battle(Game.addServerPlayer("Ahead", 0, 64, 10));
        // Not sneaking fails, and sneaking with another item fails too.
        assertFalse(useSpyglass(me, false).success);
        me.setSneaking(true);
        me.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8543));
        assertFalse(Game.useItem(me, class_1268.field_5808).success);

        // On the client the use succeeds but attaches nothing and shows no message on either side.
        class_746 client = Game.client().field_1724;
        assertTrue(useSpyglass(client, true).success);
        assertTrue(client.overlayMessages.isEmpty());
        assertTrue(me.overlayMessages.isEmpty());
        assertTrue(b.spectators.isEmpty());
    }
}
