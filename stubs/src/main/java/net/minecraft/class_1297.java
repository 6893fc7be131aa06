/* Stand-in for Minecraft's Entity (intermediary class_1297): position, rotation, size, id,
   uuid, name and alive state, set by the harness; no physics or ticking. */
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    class_1937 world;
    private double x, y, z;
    private double prevX, prevY, prevZ;
    private float yaw, pitch;
    private float width = 0.6F, height = 1.8F;
    private String customName;
    private boolean dead, removed, sneaking;

    /** age, in ticks; the harness increments it. */
    public int field_6012;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    // ---- host part ----

    /** Moves the entity; the old position becomes the previous one (for method_30950). */
    public void setPosition(double x, double y, double z) {
        this.prevX = this.x;
        this.prevY = this.y;
        this.prevZ = this.z;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Start of a tick: the previous position catches up with the current one. */
    public void resetPosition() {
        this.prevX = this.x;
        this.prevY = this.y;
        this.prevZ = this.z;
    }

    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /** Name given by method_5477 / method_5476; null restores the default. */
    public void setCustomName(String name) {
        this.customName = name;
    }

    /** Makes the entity dead (method_5805 false). */
    public void kill() {
        this.dead = true;
    }

    /** Removes the entity: method_31481 true, not alive, and gone from its world. */
    public void discard() {
        this.removed = true;
        if (world != null) world.removeEntity(this);
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** The name used when no custom name is set. */
    protected String defaultName() {
        return getClass().getSimpleName();
    }

    // ---- Minecraft members ----

    /** getId */
    public int method_5628() { return id; }

    /** getUuid */
    public UUID method_5667() { return uuid; }

    /** getWorld */
    public class_1937 method_37908() { return world; }

    /** getX */
    public double method_23317() { return x; }

    /** getY */
    public double method_23318() { return y; }

    /** getZ */
    public double method_23321() { return z; }

    /** getPos */
    public class_243 method_19538() { return new class_243(x, y, z); }

    /** getLerpedPos: previous position to current one by delta. */
    public class_243 method_30950(float delta) {
        return new class_243(prevX + (x - prevX) * delta, prevY + (y - prevY) * delta,
                prevZ + (z - prevZ) * delta);
    }

    /** getEyePos: the position raised by 0.85 of the height. */
    public class_243 method_33571() {
        return new class_243(x, y + 0.85 * height, z);
    }

    /** getRotationVector: the look vector for the pitch and yaw. */
    public class_243 method_5720() {
        return class_243.method_1030(pitch, yaw);
    }

    /** getYaw */
    public float method_36454() { return yaw; }

    /** getPitch */
    public float method_36455() { return pitch; }

    /** setYaw */
    public void method_36456(float yaw) { this.yaw = yaw; }

    /** setPitch */
    public void method_36457(float pitch) { this.pitch = pitch; }

    /** getWidth */
    public float method_17681() { return width; }

    /** getHeight */
    public float method_17682() { return height; }

    /** isAlive */
    public boolean method_5805() { return !dead && !removed; }

    /** isRemoved */
    public boolean method_31481() { return removed; }

    /** isSneaking */
    public boolean method_5715() { return sneaking; }

    /** squaredDistanceTo */
    public double method_5858(class_1297 other) {
        return method_19538().method_1025(other.method_19538());
    }

    /** distanceTo */
    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }

    /** getBoundingBox: width centred on x/z, from y to y + height. */
    public class_238 method_5829() {
        double h = width / 2.0;
        return new class_238(x - h, y, z - h, x + h, y + height, z + h);
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getName */
    public class_2561 method_5477() {
        return class_2561.method_43470(customName != null ? customName : defaultName());
    }

    /** getDisplayName */
    public class_2561 method_5476() {
        return method_5477();
    }
}
