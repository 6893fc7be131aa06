/* Stand-in for Cobblemon's MoveTarget: Showdown's move target kinds, named as Showdown names them. */
package com.cobblemon.mod.common.battles;

public enum MoveTarget {
    normal, self, allySide, allyTeam, allies, adjacentAllyOrSelf, adjacentAlly, all, foeSide,
    allAdjacentFoes, allAdjacent, any, adjacentFoe, randomNormal, scripted
}
