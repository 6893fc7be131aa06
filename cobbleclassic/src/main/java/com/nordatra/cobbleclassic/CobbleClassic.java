/*
 * Mod entry point: on load it logs a start message and registers battle watching, and id() pairs
 * MOD_ID with a given path, so id("intro") gives namespace cobbleclassic and path intro.
 */
package com.nordatra.cobbleclassic;

import com.nordatra.cobbleclassic.spectate.BattleWatching;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobbleClassic implements ModInitializer {

    public static final String MOD_ID = "cobbleclassic";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("CobbleClassic Initialized!");

        BattleWatching.register();
    }

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
