/* Stand-in for Cobblemon's MoveActionResponse: use a move, optionally at a target position. */
package com.cobblemon.mod.common.battles;

public class MoveActionResponse extends ShowdownActionResponse {
    private final String moveName;
    private final String targetPnx;
    private final String gimmickID;

    public MoveActionResponse(String moveName, String targetPnx, String gimmickID) {
        this.moveName = moveName;
        this.targetPnx = targetPnx;
        this.gimmickID = gimmickID;
    }

    public String getMoveName() {
        return moveName;
    }

    public String getTargetPnx() {
        return targetPnx;
    }

    public String getGimmickID() {
        return gimmickID;
    }

    /**
     * Leaves out gimmickID; Cobblemon builds Showdown choices with toShowdownString, not toString.
     */
    @Override
    public String toString() {
        return "move " + moveName + (targetPnx == null ? "" : " " + targetPnx);
    }
}
