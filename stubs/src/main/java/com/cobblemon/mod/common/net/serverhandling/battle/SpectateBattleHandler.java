/* Stand-in for Cobblemon's SpectateBattleHandler (a Kotlin object): lets a player watch a battle. */
package com.cobblemon.mod.common.net.serverhandling.battle;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleRegistry;

import net.minecraft.class_3222;

public final class SpectateBattleHandler {
    public static final SpectateBattleHandler INSTANCE = new SpectateBattleHandler();

    private SpectateBattleHandler() {
    }

    /** Adds the watcher to the spectators of the battle the trainer fights in, if any. */
    public void spectateBattle(class_3222 trainer, class_3222 watcher) {
        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(trainer);
        if (battle != null) battle.spectators.add(watcher.method_5667());
    }
}
