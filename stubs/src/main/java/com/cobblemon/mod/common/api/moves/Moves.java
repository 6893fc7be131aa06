/* Stand-in for Cobblemon's Moves registry: move templates looked up by (lower-cased) name. */
package com.cobblemon.mod.common.api.moves;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Moves {
    private static final Map<String, MoveTemplate> BY_NAME = new HashMap<>();

    private Moves() {
    }

    /** The template with this name, ignoring case, or null. */
    public static MoveTemplate getByName(String name) {
        return BY_NAME.get(name.toLowerCase(Locale.ROOT));
    }

    /** Host part: adds (or replaces) a template under its lower-cased name. */
    public static void register(MoveTemplate template) {
        BY_NAME.put(template.getName().toLowerCase(Locale.ROOT), template);
    }
}
