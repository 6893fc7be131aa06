/* Stand-in for Minecraft's SoundManager (intermediary class_1144): plays nothing, records every
 * instance played and stopped. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class class_1144 {
    /** Host part: every instance passed to method_4873 (after the mixin's HEAD check), in order. */
    public final List<class_1113> played = new ArrayList<>();
    /** Host part: every instance passed to method_4870, in order. */
    public final List<class_1113> stopped = new ArrayList<>();

    private final Set<class_1113> playing = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Play; a mixin target (HEAD, cancellable). */
    public void method_4873(class_1113 sound) {
        played.add(sound);
        playing.add(sound);
    }

    public void method_4870(class_1113 sound) {
        stopped.add(sound);
        playing.remove(sound);
    }

    /** True for an instance played and not stopped since. */
    public boolean method_4877(class_1113 sound) {
        return playing.contains(sound);
    }
}
