/* Stand-in for Cobblemon's ClientBattle: the client's view of a battle, its requests and its log. */
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.battles.ShowdownActionResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;

public class ClientBattle {
    private final UUID battleId;
    private final ClientBattleSide side1;
    private final ClientBattleSide side2;
    private final boolean pvW;
    private final boolean spectating;
    private boolean mustChoose;
    private boolean minimised;

    /** Host part: the pending action requests of the local player. */
    public final List<SingleActionRequest> requests = new ArrayList<>();
    /** Host part: every response sent to the server, in order. */
    public final List<ShowdownActionResponse> sent = new ArrayList<>();
    /** Host part: the battle log lines received. */
    public final List<class_2561> log = new ArrayList<>();

    /** Host part: a battle between two sides; pvW = against a wild Pokémon. */
    public ClientBattle(UUID battleId, ClientBattleSide side1, ClientBattleSide side2,
                        boolean pvW, boolean spectating) {
        this.battleId = battleId;
        this.side1 = side1;
        this.side2 = side2;
        this.pvW = pvW;
        this.spectating = spectating;
        side1.battle = this;
        side2.battle = this;
    }

    public UUID getBattleId() {
        return battleId;
    }

    public boolean isPvW() {
        return pvW;
    }

    public boolean getSpectating() {
        return spectating;
    }

    public ClientBattleSide getSide1() {
        return side1;
    }

    public ClientBattleSide getSide2() {
        return side2;
    }

    public ClientBattleSide[] getSides() {
        return new ClientBattleSide[] { side1, side2 };
    }

    public boolean getMustChoose() {
        return mustChoose;
    }

    /** Host part: the server asks (true) or no longer asks for a choice. */
    public void setMustChoose(boolean mustChoose) {
        this.mustChoose = mustChoose;
    }

    public boolean getMinimised() {
        return minimised;
    }

    /** Host part: the battle screen was minimised or restored. */
    public void setMinimised(boolean minimised) {
        this.minimised = minimised;
    }

    /** The first pending request not answered yet, or null. */
    public SingleActionRequest getFirstUnansweredRequest() {
        for (SingleActionRequest request : requests) {
            if (request.getResponse() == null) return request;
        }
        return null;
    }

    /** Once every request is answered, sends the answers (records them) and stops asking. */
    public void checkForFinishedChoosing() {
        for (SingleActionRequest request : requests) {
            if (request.getResponse() == null) return;
        }
        for (SingleActionRequest request : requests) sent.add(request.getResponse());
        mustChoose = false;
    }
}
