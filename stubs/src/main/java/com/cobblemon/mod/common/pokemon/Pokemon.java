/* Stand-in for Cobblemon's Pokemon: one Pokémon's identity and species. */
package com.cobblemon.mod.common.pokemon;

import java.util.UUID;

public class Pokemon {
    private final UUID uuid;
    private final Species species;

    /** Host part. */
    public Pokemon(UUID uuid, Species species) {
        this.uuid = uuid;
        this.species = species;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }
}
