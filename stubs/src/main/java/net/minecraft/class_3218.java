/* Stand-in for Minecraft's ServerWorld (intermediary class_3218): a server world; its players
   are the server players among its entities. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    public class_3218() {
        super(false);
    }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_3222 p) out.add(p);
        }
        return out;
    }
}
