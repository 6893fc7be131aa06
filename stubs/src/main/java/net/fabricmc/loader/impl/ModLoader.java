/* Stand-in for Fabric Loader's mod discovery and entrypoint handling: reads every fabric.mod.json
   on the classpath and runs the "main" entrypoints, then the "client" ones, by class name. */
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class ModLoader {
    private static boolean launched;

    private ModLoader() {}

    /** Runs every mod's main entrypoints, then every client entrypoint; later calls do nothing. */
    public static synchronized void launch() {
        if (launched) {
            return;
        }
        launched = true;
        List<JsonObject> mods = readModJsons();
        for (JsonObject mod : mods) {
            for (String name : entrypoints(mod, "main")) {
                instantiate(name, ModInitializer.class).onInitialize();
            }
        }
        for (JsonObject mod : mods) {
            for (String name : entrypoints(mod, "client")) {
                instantiate(name, ClientModInitializer.class).onInitializeClient();
            }
        }
    }

    /** Every fabric.mod.json visible to this class's loader, in classpath order. */
    static List<JsonObject> readModJsons() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> urls = ModLoader.class.getClassLoader().getResources("fabric.mod.json");
            for (URL url : Collections.list(urls)) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(new JsonParser().parse(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read fabric.mod.json", e);
        }
        return mods;
    }

    /** Entries of a string array in the mod json; an entry may be a string or an object with {@code key}. */
    static List<String> strings(JsonElement array, String key) {
        List<String> out = new ArrayList<>();
        if (array == null || !array.isJsonArray()) {
            return out;
        }
        for (JsonElement e : (JsonArray) array) {
            if (e.isJsonPrimitive()) {
                out.add(e.getAsString());
            } else if (e.isJsonObject() && e.getAsJsonObject().has(key)) {
                out.add(e.getAsJsonObject().get(key).getAsString());
            }
        }
        return out;
    }

    private static List<String> entrypoints(JsonObject mod, String kind) {
        JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
        return strings(entrypoints.get(kind), "value");
    }

    private static <T> T instantiate(String className, Class<T> type) {
        try {
            Class<?> c = Class.forName(className, true, ModLoader.class.getClassLoader());
            return type.cast(c.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create entrypoint " + className, e);
        }
    }
}
