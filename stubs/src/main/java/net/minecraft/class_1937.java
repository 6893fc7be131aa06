/* Stand-in for Minecraft's World (intermediary class_1937): a list of entities plus a record of
   the sounds played in it; no blocks, so ray casts miss. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1922 {
    /** Host part: true for a client world (method_8608). */
    public final boolean isClient;
    /** Host part: every sound passed to method_8396, in order. */
    public final List<class_3414> sounds = new ArrayList<>();

    protected final List<class_1297> entities = new ArrayList<>();

    protected class_1937(boolean isClient) {
        this.isClient = isClient;
    }

    /** Host part: puts the entity in this world (once). */
    public void addEntity(class_1297 entity) {
        entity.world = this;
        if (!entities.contains(entity)) entities.add(entity);
    }

    /** Host part: takes the entity out of this world. */
    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    /** isClient */
    public boolean method_8608() {
        return isClient;
    }

    /** getEntityById */
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) {
            if (e.method_5628() == id) return e;
        }
        return null;
    }

    /** getPlayerByUuid */
    public class_1657 method_18470(UUID uuid) {
        for (class_1297 e : entities) {
            if (e instanceof class_1657 p && p.method_5667().equals(uuid)) return p;
        }
        return null;
    }

    /** getPlayers */
    public List<? extends class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_1657 p) out.add(p);
        }
        return out;
    }

    /** getOtherEntities: entities other than except whose box meets box and that pass the test. */
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e != except && e.method_5829().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    /** playSound: records the sound in {@link #sounds}. */
    public void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category,
                            float volume, float pitch) {
        sounds.add(sound);
    }

    /** addParticle: nothing here; a client world records it. */
    public void method_8406(class_2394 particle, double x, double y, double z,
                            double vx, double vy, double vz) {
    }
}
