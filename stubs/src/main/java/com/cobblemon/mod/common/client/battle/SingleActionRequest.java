/* Stand-in for Cobblemon's SingleActionRequest: one active Pokémon's pending choice and its answer. */
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.ShowdownSide;

public class SingleActionRequest {
    private final ActiveClientBattlePokemon activePokemon;
    private final ShowdownSide side;
    private final ShowdownMoveset moveSet;
    private final boolean forceSwitch;
    private ShowdownActionResponse response;

    /** Host part: moveSet may be null (e.g. for a forced switch). */
    public SingleActionRequest(ActiveClientBattlePokemon activePokemon, ShowdownSide side,
                               ShowdownMoveset moveSet, boolean forceSwitch) {
        this.activePokemon = activePokemon;
        this.side = side;
        this.moveSet = moveSet;
        this.forceSwitch = forceSwitch;
    }

    public ActiveClientBattlePokemon getActivePokemon() {
        return activePokemon;
    }

    public ShowdownSide getSide() {
        return side;
    }

    public ShowdownMoveset getMoveSet() {
        return moveSet;
    }

    public boolean getForceSwitch() {
        return forceSwitch;
    }

    public ShowdownActionResponse getResponse() {
        return response;
    }

    public void setResponse(ShowdownActionResponse response) {
        this.response = response;
    }
}
