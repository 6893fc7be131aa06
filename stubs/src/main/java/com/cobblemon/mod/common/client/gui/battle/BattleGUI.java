/* Stand-in for Cobblemon's BattleGUI: the battle screen, drawn as one plain panel. */
package com.cobblemon.mod.common.client.gui.battle;

import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class BattleGUI extends class_437 {

    public BattleGUI() {
        super(class_2561.method_43470("Battle"));
    }

    /** Draws the action panel in the bottom-left corner. */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int h = ctx.method_51443();
        ctx.method_25294(0, h - 60, 160, h, 0xC0202830);
    }

    /** Answers the request as a click on an action would, then lets the battle send the choices. */
    public void selectAction(SingleActionRequest request, ShowdownActionResponse response) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) return;
        request.setResponse(response);
        battle.checkForFinishedChoosing();
    }
}
