/* Stand-in for Cobblemon's InBattleMove: one move of a Showdown move request. */
package com.cobblemon.mod.common.battles;

public class InBattleMove {
    private final String id;
    private final int pp;
    private final boolean disabled;
    private final MoveTarget target;

    /** Host part: a move with its id (e.g. "tackle"), remaining PP, disabled flag and target (may be null). */
    public InBattleMove(String id, int pp, boolean disabled, MoveTarget target) {
        this.id = id;
        this.pp = pp;
        this.disabled = disabled;
        this.target = target;
    }

    public String getId() {
        return id;
    }

    public int getPp() {
        return pp;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public MoveTarget getTarget() {
        return target;
    }
}
