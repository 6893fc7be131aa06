/* Stand-in for Cobblemon's ClientBattlePokemon: a battling Pokémon as the client sees it. */
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.UUID;

import net.minecraft.class_2561;

public class ClientBattlePokemon {
    private final UUID uuid;
    private final Species species;
    private final class_2561 displayName;
    private float hpValue;
    private float maxHp;

    /** Host part: a Pokémon with its UUID, species, shown name and HP. */
    public ClientBattlePokemon(UUID uuid, Species species, class_2561 displayName, float hpValue, float maxHp) {
        this.uuid = uuid;
        this.species = species;
        this.displayName = displayName;
        this.hpValue = hpValue;
        this.maxHp = maxHp;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public class_2561 getDisplayName() {
        return displayName;
    }

    public float getHpValue() {
        return hpValue;
    }

    /** Host part: the Pokémon took damage or healed. */
    public void setHpValue(float hpValue) {
        this.hpValue = hpValue;
    }

    public float getMaxHp() {
        return maxHp;
    }

    /** Host part. */
    public void setMaxHp(float maxHp) {
        this.maxHp = maxHp;
    }
}
