/* Stand-in for Cobblemon's PokemonEntity: a Pokémon in the world, possibly in a battle. */
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.class_1471;
import net.minecraft.class_1937;

public class PokemonEntity extends class_1471 {
    private final Pokemon pokemon;
    private UUID battleId;

    public PokemonEntity(class_1937 world, Pokemon pokemon) {
        super(world);
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    /** The id of the battle this Pokémon fights in, or null. */
    public UUID getBattleId() {
        return battleId;
    }

    /** Host part: joins (or, with null, leaves) a battle. */
    public void setBattleId(UUID battleId) {
        this.battleId = battleId;
    }
}
