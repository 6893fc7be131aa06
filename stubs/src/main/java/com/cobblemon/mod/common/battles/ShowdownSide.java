/* Stand-in for Cobblemon's ShowdownSide: the requesting side's team. */
package com.cobblemon.mod.common.battles;

import java.util.List;

public class ShowdownSide {
    private final List<ShowdownPokemon> pokemon;

    public ShowdownSide(List<ShowdownPokemon> pokemon) {
        this.pokemon = List.copyOf(pokemon);
    }

    public List<ShowdownPokemon> getPokemon() {
        return pokemon;
    }
}
