/* Stand-in for Cobblemon's SwitchActionResponse: switch in the team member with this UUID. */
package com.cobblemon.mod.common.battles;

import java.util.UUID;

public class SwitchActionResponse extends ShowdownActionResponse {
    private final UUID newPokemonId;

    public SwitchActionResponse(UUID newPokemonId) {
        this.newPokemonId = newPokemonId;
    }

    public UUID getNewPokemonId() {
        return newPokemonId;
    }

    @Override
    public String toString() {
        return "switch " + newPokemonId;
    }
}
