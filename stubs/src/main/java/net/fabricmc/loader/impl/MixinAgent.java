/* Stand-in for Fabric Loader's Knot launcher, as a Java agent: boots sponge-mixin with
   StandInMixinService, adds the mixin configs named in fabric.mod.json and runs the Mixin
   transformer on net.minecraft and com.cobblemon classes as they load. */
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    /** Mixin class name -> target class name, in the order applied. */
    private static final Map<String, String> APPLIED = new LinkedHashMap<>();
    /** Mixin config name -> its mixin package (Mixin drops its own list once the configs are selected). */
    private static final Map<String, String> PACKAGES = new LinkedHashMap<>();
    /** Target class name -> {config, mixin name} being applied to it right now. */
    private static final Map<String, List<String[]>> PENDING = new HashMap<>();
    private static boolean started;

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) {
        start(inst);
    }

    /** Names of the mixin classes applied so far (e.g. com.nordatra.cobbleclassic.mixin.client.CameraMixin). */
    public static synchronized Set<String> applied() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(APPLIED.keySet()));
    }

    /** Mixin class name -> the class it was applied to, so far. */
    public static synchronized Map<String, String> appliedTargets() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(APPLIED));
    }

    private static synchronized void start(Instrumentation inst) {
        if (started) {
            return;
        }
        started = true;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonObject mod : ModLoader.readModJsons()) {
            String modId = mod.has("id") ? mod.get("id").getAsString() : "(unknown)";
            for (String config : ModLoader.strings(mod.get("mixins"), "config")) {
                Mixins.addConfiguration(config);
                for (Config c : Mixins.getConfigs()) {
                    if (c.getName().equals(config) && !c.getConfig().hasDecoration(FabricUtil.KEY_MOD_ID)) {
                        c.getConfig().decorate(FabricUtil.KEY_MOD_ID, modId);
                        PACKAGES.put(config, c.getConfig().getMixinPackage());
                    }
                }
            }
        }
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.transformerFactory().createTransformer();
        inst.addTransformer(new Transformer(transformer));
    }

    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method m = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            m.setAccessible(true);
            m.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot move Mixin to phase " + phase, e);
        }
    }

    /**
     * Called by the service's audit trail when Mixin starts applying a mixin; {@code mixinInfo} reads
     * "config.json:pkg.Name from mod id". Kept pending until the whole class transforms without error.
     */
    static synchronized void recordApplying(String target, String mixinInfo) {
        int colon = mixinInfo.indexOf(':');
        int from = mixinInfo.indexOf(" from mod ");
        String config = colon < 0 ? "" : mixinInfo.substring(0, colon);
        String name = mixinInfo.substring(colon + 1, from < 0 ? mixinInfo.length() : from);
        PENDING.computeIfAbsent(target.replace('/', '.'), k -> new ArrayList<>()).add(new String[] {config, name});
    }

    /** Moves the mixins pending for {@code target} to the applied record (success) or drops them. */
    private static synchronized void finish(String target, boolean success) {
        List<String[]> mixins = PENDING.remove(target);
        if (mixins == null || !success) {
            return;
        }
        for (String[] m : mixins) {
            String pkg = PACKAGES.getOrDefault(m[0], "");
            String className = pkg.isEmpty() || pkg.endsWith(".") ? pkg + m[1] : pkg + "." + m[1];
            APPLIED.put(className, target);
            System.out.println("[mixin] " + m[0] + ": " + m[1].substring(m[1].lastIndexOf('.') + 1) + " -> " + target);
        }
    }

    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer mixin;

        Transformer(IMixinTransformer mixin) {
            this.mixin = mixin;
        }

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            if (className == null || redefined != null
                    || !(className.startsWith("net/minecraft/") || className.startsWith("com/cobblemon/"))) {
                return null;
            }
            String name = className.replace('/', '.');
            try {
                byte[] out = mixin.transformClassBytes(name, name, bytes);
                finish(name, true);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                finish(name, false);
                // The JVM would silently drop this and load the class without its mixins.
                System.err.println("[mixin] FAILED to transform " + name + ", it loads WITHOUT its mixins: " + t);
                t.printStackTrace();
                return null;
            }
        }
    }
}
