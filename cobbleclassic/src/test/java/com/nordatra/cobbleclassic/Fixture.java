/*
 * Test fixture: boots the mod once through the stand-in host (fabric.mod.json, mixins applied by
 * the agent), joins a fresh world for each test, builds Cobblemon client battles with their
 * Pokémon and trainer entities, and moves a mod class's recorded start time back to skip waiting.
 */
package com.nordatra.cobbleclassic;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.nordatra.cobbleclassic.client.BattleCamState;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.class_1144;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_638;
import net.minecraft.class_746;

import standin.Game;

public final class Fixture {
    private Fixture() {}

    /** Boots once, ends any battle left by an earlier test, and joins a fresh world as "Player". */
    public static class_746 fresh() {
        Game.boot();
        Game.endBattle();
        Game.tick();
        BattleCamState.isBattleCamEnabled = true;
        class_310 mc = Game.client();
        mc.field_1690.method_31043(class_5498.field_26664);
        class_746 player = Game.joinWorld("Player");
        player.setPosition(0, 64, 0);
        player.resetPosition();
        sounds().played.clear();
        sounds().stopped.clear();
        return player;
    }

    public static class_1144 sounds() {
        return Game.client().method_1483();
    }

    /** Ids of the sounds played since the last fresh(), as "namespace:path". */
    public static java.util.List<String> playedIds() {
        return sounds().played.stream().map(s -> s.method_4775().toString()).toList();
    }

    /** Moves a private static long timestamp of a mod class back by ms, as if ms had passed. */
    public static void rewind(Class<?> owner, String field, long ms) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.setLong(null, f.getLong(null) - ms);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A Pokémon on the field: its battle model and its entity in the client world. */
    public record Mon(ClientBattlePokemon model, PokemonEntity entity) {}

    /**
     * A battle of the local player against one foe actor: the player's Pokémon 3 blocks ahead, the
     * foe's 9 blocks ahead and the foe trainer's entity (for a non-wild foe) 12 blocks ahead.
     */
    public static final class Battle {
        public final ClientBattle battle;
        public final ClientBattleActor me, foe;
        public final Mon mine, theirs;
        public final class_1309 foeTrainer;

        Battle(ActorType foeType, String foeName, boolean spectating) {
            class_746 player = Game.client().field_1724;
            UUID id = UUID.randomUUID();
            me = new ClientBattleActor(player.method_5667(), ActorType.PLAYER, player.method_5477());
            UUID foeId = UUID.randomUUID();
            foe = new ClientBattleActor(foeId, foeType, class_2561.method_43470(foeName));
            battle = new ClientBattle(id, new ClientBattleSide(me), new ClientBattleSide(foe),
                    foeType == ActorType.WILD, spectating);
            mine = mon(id, me, "p1a", "Pikachu", 3, player);
            class_1309 trainer = null;
            if (foeType != ActorType.WILD) {
                class_638 world = Game.client().field_1687;
                trainer = foeType == ActorType.PLAYER ? new class_1657(world, foeName) : new class_1309(world);
                trainer.setUuid(foeId);
                trainer.setPosition(0, 64, 12);
                trainer.resetPosition();
                world.addEntity(trainer);
            }
            foeTrainer = trainer;
            theirs = mon(id, foe, "p2a", "Eevee", 9, trainer);
        }

        /** Adds a fielded Pokémon to an actor: model in the slot, entity z blocks ahead. */
        public Mon mon(UUID battleId, ClientBattleActor actor, String pnx, String species, double z, class_1309 owner) {
            UUID uuid = UUID.randomUUID();
            Species sp = new Species(species.toLowerCase());
            ClientBattlePokemon model = new ClientBattlePokemon(uuid, sp, class_2561.method_43470(species), 100f, 100f);
            actor.addActive(pnx, model);
            PokemonEntity entity = new PokemonEntity(Game.client().field_1687, new Pokemon(uuid, sp));
            entity.setBattleId(battleId);
            if (owner != null) entity.setOwner(owner);
            entity.setPosition(0, 64, z);
            entity.resetPosition();
            Game.client().field_1687.addEntity(entity);
            return new Mon(model, entity);
        }

        /** Cobblemon puts a new Pokémon into the actor's first field slot; one tick. */
        public void switchIn(ClientBattleActor actor, String species) {
            actor.getActivePokemon().get(0).setBattlePokemon(new ClientBattlePokemon(UUID.randomUUID(),
                    new Species(species.toLowerCase()), class_2561.method_43470(species), 100f, 100f));
            Game.tick();
        }

        /** Cobblemon begins it on the client; one tick lets the mod pick it up. */
        public Battle begin() {
            Game.beginBattle(battle);
            Game.tick();
            return this;
        }
    }

    public static Battle wild() {
        return new Battle(ActorType.WILD, "Eevee", false);
    }

    public static Battle trainer(String name) {
        return new Battle(ActorType.NPC, name, false);
    }

    public static Battle pvp(String name) {
        return new Battle(ActorType.PLAYER, name, false);
    }
}
