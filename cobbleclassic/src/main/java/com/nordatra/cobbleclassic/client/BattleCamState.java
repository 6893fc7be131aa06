/*
 * Three mutable static flags, readable and writable from anywhere, track battle camera state.
 */
package com.nordatra.cobbleclassic.client;

public class BattleCamState {
    public static boolean isBattleCamEnabled = true;
    public static boolean isCurrentlyInBattle = false;
    public static boolean forcedThirdPerson = false;
}
