/* Stand-in for Cobblemon's server-side PokemonBattle: an id, its players and its spectators. */
package com.cobblemon.mod.common.api.battles.model;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;

public class PokemonBattle {
    private final UUID battleId;
    private final List<class_3222> players;
    /** Host part: UUIDs of the players watching this battle. */
    public final Set<UUID> spectators = new LinkedHashSet<>();

    /** Host part: a battle with the given id fought by the given players. */
    public PokemonBattle(UUID battleId, List<class_3222> players) {
        this.battleId = battleId;
        this.players = List.copyOf(players);
    }

    public UUID getBattleId() {
        return battleId;
    }

    public List<class_3222> getPlayers() {
        return players;
    }
}
