/* Stand-in for Cobblemon's ShowdownPokemon: a team member as a Showdown request describes it. */
package com.cobblemon.mod.common.battles;

import java.util.UUID;

public class ShowdownPokemon {
    private final UUID uuid;
    private final boolean active;
    private final String condition;

    /** Host part: condition is Showdown's "hp/max" or "0 fnt" text, or null. */
    public ShowdownPokemon(UUID uuid, boolean active, String condition) {
        this.uuid = uuid;
        this.active = active;
        this.condition = condition;
    }

    public UUID getUuid() {
        return uuid;
    }

    public boolean getActive() {
        return active;
    }

    public String getCondition() {
        return condition;
    }
}
