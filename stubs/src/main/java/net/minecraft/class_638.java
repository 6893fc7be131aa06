/* Stand-in for Minecraft's ClientWorld (intermediary class_638): a client world that records
   the particles added to it. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final List<class_2394> particles = new ArrayList<>();

    public class_638() {
        super(true);
    }

    /** getEntities: a snapshot of the entities. */
    public Iterable<class_1297> method_18112() {
        return List.copyOf(entities);
    }

    @Override
    public void method_8406(class_2394 particle, double x, double y, double z,
                            double vx, double vy, double vz) {
        particles.add(particle);
    }

    /**
     * Host part: how many particles of this kind were added. Any dust particle (class_2390)
     * counts under any other; simple particles count by identity.
     */
    public int particleCount(class_2394 type) {
        int n = 0;
        for (class_2394 p : particles) {
            if (type instanceof class_2390 ? p instanceof class_2390 : p == type) n++;
        }
        return n;
    }
}
