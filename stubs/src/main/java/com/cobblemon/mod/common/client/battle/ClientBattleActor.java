/* Stand-in for Cobblemon's ClientBattleActor: a trainer or wild Pokémon taking part in a battle. */
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;

public class ClientBattleActor {
    private final UUID uuid;
    private final ActorType type;
    private final class_2561 displayName;
    private final List<ActiveClientBattlePokemon> activePokemon = new ArrayList<>();
    ClientBattleSide side;

    /** Host part: an actor; it gets its side when a ClientBattleSide is built with it. */
    public ClientBattleActor(UUID uuid, ActorType type, class_2561 displayName) {
        this.uuid = uuid;
        this.type = type;
        this.displayName = displayName;
    }

    public UUID getUuid() {
        return uuid;
    }

    public ActorType getType() {
        return type;
    }

    public class_2561 getDisplayName() {
        return displayName;
    }

    public ClientBattleSide getSide() {
        return side;
    }

    /** Host part: this actor's field positions (mutable). */
    public List<ActiveClientBattlePokemon> getActivePokemon() {
        return activePokemon;
    }

    /** Host part: adds a field position pnx held by pokemon (may be null) and returns it. */
    public ActiveClientBattlePokemon addActive(String pnx, ClientBattlePokemon pokemon) {
        ActiveClientBattlePokemon slot = new ActiveClientBattlePokemon(pnx, this, pokemon);
        activePokemon.add(slot);
        return slot;
    }
}
