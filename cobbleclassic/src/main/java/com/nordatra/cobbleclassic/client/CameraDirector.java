/*
 * Runs a small camera state machine and smooths the camera toward its targets. `tick` moves
 * between an idle orbit and two attack shots, `updatePositions` fills the raw points from up to
 * two nearby entities, and `applySmoothCamera` eases the stored current values toward the targets
 * for the active state. All state is static and shared, so `updatePositions` should run before
 * `applySmoothCamera` for the points to be current, and `reset` makes the next smoothing call snap
 * instead of ease.
 */
package com.nordatra.cobbleclassic.client;

import java.util.List;
import java.util.Random;

import net.minecraft.class_1297;

public class CameraDirector {

    public enum State {
        IDLE_ORBIT,
        ATTACK_CINEMATIC_ATTACKER,
        ATTACK_CINEMATIC_TARGET
    }

    public static State currentState = State.IDLE_ORBIT;
    /**
     * Counts `tick` calls since the last state change; each state's timeout reads it.
     */
    private static int stateTicks = 0;
    private static final Random random = new Random();
    
    // Pontos 3D brutos
    public static double pivotX, pivotY, pivotZ;
    public static double attackerX, attackerY, attackerZ;
    public static double targetX, targetY, targetZ;

    // Valores ultra-suavizados atuais (Lerp)
    public static float currentPivotX, currentPivotY, currentPivotZ;
    public static float currentXRot, currentYRot, currentDistance;

    /**
     * Always starts with the attacker shot, so the full cinematic lasts 121 ticks on the attacker,
     * then 121 on the target.
     */
    public static void triggerAttackCinematic() {
        currentState = State.ATTACK_CINEMATIC_ATTACKER;
        stateTicks = 0;
    }

    /**
     * While true, the next `applySmoothCamera` copies the targets directly instead of easing from
     * stale values.
     */
    private static boolean firstTick = true;

    public static void tick() {
        stateTicks++;

        if (currentState == State.ATTACK_CINEMATIC_ATTACKER) {
            // The check is `> 120`, so a shot ends on its 121st tick.
            if (stateTicks > 120) {
                currentState = State.ATTACK_CINEMATIC_TARGET;
                stateTicks = 0;
            }
        } else if (currentState == State.ATTACK_CINEMATIC_TARGET) {
            if (stateTicks > 120) {
                currentState = State.IDLE_ORBIT;
                stateTicks = 0;
            }
        } else {
            // After 200 idle ticks, each tick has a 5% chance of cutting straight into either
            // attack shot.
            if (stateTicks > 200 && random.nextInt(100) < 5) {
                currentState = random.nextBoolean() ? State.ATTACK_CINEMATIC_ATTACKER : State.ATTACK_CINEMATIC_TARGET;
                stateTicks = 0;
            }
        }
    }

    public static void applySmoothCamera(class_1297 entity, float tickCounter, float partialTick) {
        float time = tickCounter + partialTick;
        
        float targetPivotX = (float) pivotX;
        float targetPivotY = (float) pivotY;
        float targetPivotZ = (float) pivotZ;
        
        float targetXRot = 15.0f;
        // The idle orbit turns 0.15 degree per time unit: time 600 gives a yaw of 90.
        float targetYRot = time * 0.15f;
        float targetDistance = -4.5f;

        if (currentState == State.ATTACK_CINEMATIC_ATTACKER) {
            targetPivotX = (float) attackerX;
            targetPivotY = (float) attackerY;
            targetPivotZ = (float) attackerZ;
            
            // The yaw starts 30 below the entity's `method_36454` value and drifts 0.2 per tick,
            // so at tick 120 it is 6 below.
            targetYRot = entity.method_36454() - 30.0f + (stateTicks * 0.2f);
            targetXRot = 5.0f;
            targetDistance = -2.5f;
            
        } else if (currentState == State.ATTACK_CINEMATIC_TARGET) {
            targetPivotX = (float) targetX;
            targetPivotY = (float) targetY;
            targetPivotZ = (float) targetZ;
            
            targetYRot = entity.method_36454() + 30.0f + (stateTicks * 0.2f);
            targetXRot = 5.0f;
            targetDistance = -2.5f;
        }

        // Snapping on the first call keeps the camera from sweeping in from zeroed fields.
        if (firstTick) {
            currentPivotX = targetPivotX;
            currentPivotY = targetPivotY;
            currentPivotZ = targetPivotZ;
            currentXRot = targetXRot;
            currentYRot = targetYRot;
            currentDistance = targetDistance;
            firstTick = false;
        } else {
            // Each call closes 8% of the remaining gap: a gap of 10 shrinks to 9.2, then to about
            // 8.46.
            float lerp = 0.08f; // Transição ultra-suave

            currentPivotX += (targetPivotX - currentPivotX) * lerp;
            currentPivotY += (targetPivotY - currentPivotY) * lerp;
            currentPivotZ += (targetPivotZ - currentPivotZ) * lerp;
            currentDistance += (targetDistance - currentDistance) * lerp;
            
            currentXRot += (targetXRot - currentXRot) * lerp;
            
            // The difference is wrapped into -180..180 so the turn takes the short way: from 10
            // toward 350, the raw 340 becomes -20, giving 8.4.
            float rotDiff = targetYRot - currentYRot;
            while (rotDiff < -180.0f) rotDiff += 360.0f;
            while (rotDiff >= 180.0f) rotDiff -= 360.0f;
            currentYRot += rotDiff * lerp;
        }
    }

    public static void reset() {
        firstTick = true;
        currentState = State.IDLE_ORBIT;
        stateTicks = 0;
        // A zero pivot acts as "unset", letting `updatePositions` seed it from the player again.
        pivotX = pivotY = pivotZ = 0;
    }

    public static void updatePositions(List<class_1297> pokemons, class_1297 player) {
        // Mutates the caller's list, dropping entities whose `method_5858` value against the
        // player exceeds 600.
        pokemons.removeIf(e -> e.method_5858(player) > 600); // Mantém no raio de combate
        
        if (pokemons.size() >= 2) {
            class_1297 p1 = pokemons.get(0);
            class_1297 p2 = pokemons.get(1);
            
            // The first remaining entity becomes the attacker and the second the target, and the
            // pivot is their midpoint.
            pivotX = (p1.method_23317() + p2.method_23317()) / 2.0;
            pivotY = (p1.method_23318() + p2.method_23318()) / 2.0;
            pivotZ = (p1.method_23321() + p2.method_23321()) / 2.0;
            
            attackerX = p1.method_23317(); attackerY = p1.method_23318(); attackerZ = p1.method_23321();
            targetX = p2.method_23317(); targetY = p2.method_23318(); targetZ = p2.method_23321();
        } else if (pokemons.size() == 1) {
            class_1297 p1 = pokemons.get(0);
            pivotX = targetX = attackerX = p1.method_23317();
            pivotY = targetY = attackerY = p1.method_23318();
            pivotZ = targetZ = attackerZ = p1.method_23321();
        } else if (pivotX == 0 && pivotY == 0 && pivotZ == 0) {
            pivotX = targetX = attackerX = player.method_23317();
            pivotY = targetY = attackerY = player.method_23318();
            pivotZ = targetZ = attackerZ = player.method_23321();
        }
    }
}
