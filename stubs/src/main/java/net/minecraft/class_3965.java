/* Stand-in for Minecraft's BlockHitResult (intermediary class_3965): a ray cast result that
   either hit a block at pos or missed (ending at pos). */
package net.minecraft;

public class class_3965 extends class_239 {
    private final boolean missed;

    /** Host constructor: missed = true gives a MISS, otherwise a BLOCK hit at pos. */
    public class_3965(class_243 pos, boolean missed) {
        super(pos);
        this.missed = missed;
    }

    @Override
    public class_240 method_17783() {
        return missed ? class_240.field_1333 : class_240.field_1332;
    }
}
