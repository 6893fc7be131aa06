/* Stand-in for Cobblemon's ClientBattleSide: the actors on one side of a client battle. */
package com.cobblemon.mod.common.client.battle;

import java.util.ArrayList;
import java.util.List;

public class ClientBattleSide {
    private final List<ClientBattleActor> actors;
    ClientBattle battle;

    /** Host part: a side of these actors; each actor's side becomes this one. */
    public ClientBattleSide(ClientBattleActor... actors) {
        this.actors = List.of(actors);
        for (ClientBattleActor actor : actors) actor.side = this;
    }

    public List<ClientBattleActor> getActors() {
        return actors;
    }

    /** Every field position of this side's actors, in actor order. */
    public List<ActiveClientBattlePokemon> getActiveClientBattlePokemon() {
        List<ActiveClientBattlePokemon> out = new ArrayList<>();
        for (ClientBattleActor actor : actors) out.addAll(actor.getActivePokemon());
        return out;
    }

    public ClientBattle getBattle() {
        return battle;
    }
}
