/* Stand-in for Cobblemon's ActiveClientBattlePokemon: one field position (e.g. "p1a") and who holds it. */
package com.cobblemon.mod.common.client.battle;

public class ActiveClientBattlePokemon {
    private final String pnx;
    private final ClientBattleActor actor;
    private ClientBattlePokemon battlePokemon;

    /** Host part: position pnx of the actor, held by battlePokemon (may be null). */
    public ActiveClientBattlePokemon(String pnx, ClientBattleActor actor, ClientBattlePokemon battlePokemon) {
        this.pnx = pnx;
        this.actor = actor;
        this.battlePokemon = battlePokemon;
    }

    public String getPNX() {
        return pnx;
    }

    public ClientBattleActor getActor() {
        return actor;
    }

    public ClientBattlePokemon getBattlePokemon() {
        return battlePokemon;
    }

    /** Host part: a switch puts another Pokémon (or none) at this position. */
    public void setBattlePokemon(ClientBattlePokemon battlePokemon) {
        this.battlePokemon = battlePokemon;
    }
}
