/* Stand-in for Cobblemon's MoveTemplate: a move's name, target kind and damage category. */
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.battles.MoveTarget;

public class MoveTemplate {
    private final String name;
    private final MoveTarget target;
    private final DamageCategory damageCategory;

    /**
     * Unlike Cobblemon's MoveTemplate, which also carries type, power, accuracy and PP, this stub
     * keeps only these three values.
     */
    public MoveTemplate(String name, MoveTarget target, DamageCategory damageCategory) {
        this.name = name;
        this.target = target;
        this.damageCategory = damageCategory;
    }

    public String getName() {
        return name;
    }

    public MoveTarget getTarget() {
        return target;
    }

    public DamageCategory getDamageCategory() {
        return damageCategory;
    }
}
