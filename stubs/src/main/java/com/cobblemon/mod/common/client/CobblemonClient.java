/* Stand-in for Cobblemon's CobblemonClient (a Kotlin object): holds the client's current battle. */
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.client.battle.ClientBattle;

public final class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();

    private ClientBattle battle;

    private CobblemonClient() {
    }

    /** The battle shown on this client, or null. */
    public ClientBattle getBattle() {
        return battle;
    }

    /** Host part: starts (or, with null, ends) the client's battle. */
    public void setBattle(ClientBattle battle) {
        this.battle = battle;
    }
}
