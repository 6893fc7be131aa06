/*
 * Hooks three points of Cobblemon's battle screen. After init, once per battle id, it searches for
 * the NPC trainer entity taking part in the battle and, if one is loaded within 20 blocks, starts
 * the intro cinematic. While that cinematic's flag is set, render draws the cinematic and cancels
 * the normal screen, and choosing an action triggers the camera's attack cinematic. Wild battles
 * and battles without a matching NPC entity get no intro.
 */
package com.nordatra.cobbleclassic.mixin.client;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.nordatra.cobbleclassic.client.CameraDirector;
import com.nordatra.cobbleclassic.client.gui.BattleIntroCinematic;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BattleGUI.class, remap = false)
public class BattleGUIMixin {
    /**
     * Static, so it outlives screen instances: repeated init calls for the same battle id do
     * nothing. It is set before the wild-battle check, so wild battles are recorded too.
     */
    private static UUID lastBattleId = null;

    @Inject(method = "init", at = @At("TAIL"), remap = true)
    private void onBattleStart(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();

        if (battle != null && !battle.getBattleId().equals(lastBattleId)) {
            lastBattleId = battle.getBattleId();

            // Batalhas contra Pokémon selvagens (PvW) não têm intro
            if (battle.isPvW()) {
                return;
            }

            System.out.println("[CobbleClassic] Battle Init detected. Looking for NPC opponent...");

            if (client.field_1687 != null && client.field_1724 != null) {
                class_1309 foundTrainer = null;

                // Busca o trainer NPC desta batalha (PvP não tem nenhum)
                for (class_1297 entity : client.field_1687.method_18112()) {
                    boolean isOpponent = false;
                    // An entity counts when its UUID matches an NPC actor on any side, the
                    // player's side included; player actors never match, so PvP finds nothing.
                    for (ClientBattleSide side : battle.getSides())
                        for (ClientBattleActor actor : side.getActors())
                            if (actor.getType() == ActorType.NPC && actor.getUuid().equals(entity.method_5667())) isOpponent = true;
                    if (isOpponent && entity instanceof class_1309) {
                        // Checa se está em raio de 20 blocos
                        if (entity.method_5858(client.field_1724) < 400) {
                            foundTrainer = (class_1309) entity;
                            break;
                        }
                    }
                }

                // With no match the flag stays false, and render falls through to the normal
                // battle UI.
                if (foundTrainer != null) {
                    BattleIntroCinematic.startIntro(foundTrainer);
                }
            }
        }
    }

    /**
     * Injected at HEAD, so cancelling skips the whole original render for that frame.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true, remap = true)
    private void onRender(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (BattleIntroCinematic.isIntroPlaying) {
            BattleIntroCinematic.render(graphics, mouseX, mouseY, partialTick);
            ci.cancel(); // Não renderiza a UI de batalha padrão enquanto a intro toca
        }
    }

    /**
     * At HEAD and not cancellable: the camera cue fires first, then the original selectAction runs
     * unchanged.
     */
    @Inject(method = "selectAction", at = @At("HEAD"), remap = false)
    private void onAttackSelected(SingleActionRequest request, ShowdownActionResponse response, CallbackInfo ci) {
        CameraDirector.triggerAttackCinematic();
    }
}
