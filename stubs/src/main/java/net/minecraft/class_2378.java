/* Stand-in for Minecraft's Registry interface (intermediary class_2378): ids to values and back;
 * register is the host's way in. */
package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public interface class_2378<T> {
    /** The id of a value, or null when it is not registered. */
    class_2960 method_10221(T value);

    /** The value under an id, or null. */
    T method_10223(class_2960 id);

    /** Host part: registers (or replaces) a value under an id and returns it. */
    <V extends T> V register(class_2960 id, V value);

    /** A plain map-backed registry (not an intermediary class). */
    class Simple<T> implements class_2378<T> {
        private final Map<class_2960, T> byId = new HashMap<>();
        private final Map<T, class_2960> idOf = new IdentityHashMap<>();

        @Override
        public synchronized class_2960 method_10221(T value) {
            return idOf.get(value);
        }

        @Override
        public synchronized T method_10223(class_2960 id) {
            return byId.get(id);
        }

        @Override
        public synchronized <V extends T> V register(class_2960 id, V value) {
            T old = byId.put(id, value);
            if (old != null) {
                idOf.remove(old);
            }
            idOf.put(value, id);
            return value;
        }
    }
}
