/* Stand-in for Cobblemon's BattleRegistry: the server's running battles, by id and by player. */
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

public final class BattleRegistry {
    private static final Map<UUID, PokemonBattle> BATTLES = new LinkedHashMap<>();

    private BattleRegistry() {
    }

    /** The battle this player fights in (matched by player UUID), or null. */
    public static PokemonBattle getBattleByParticipatingPlayer(class_3222 player) {
        UUID id = player.method_5667();
        for (PokemonBattle battle : BATTLES.values()) {
            for (class_3222 p : battle.getPlayers()) {
                if (p.method_5667().equals(id)) return battle;
            }
        }
        return null;
    }

    public static PokemonBattle getBattle(UUID id) {
        return BATTLES.get(id);
    }

    /** Host part: starts tracking a battle. */
    public static void register(PokemonBattle battle) {
        BATTLES.put(battle.getBattleId(), battle);
    }

    /** Host part: stops tracking a battle (it ended). */
    public static void unregister(PokemonBattle battle) {
        BATTLES.remove(battle.getBattleId());
    }

    /** Host part: forgets every battle. */
    public static void clear() {
        BATTLES.clear();
    }
}
