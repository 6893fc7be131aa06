/* Stand-in for Minecraft's RaycastContext (intermediary class_3959): the start and end of a
   ray cast; the shape and fluid options are kept but not used. */
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling,
                      class_3726 shapeContext) {
        this.start = start;
        this.end = end;
    }

    /** Host part. */
    public class_243 getStart() { return start; }

    /** Host part. */
    public class_243 getEnd() { return end; }

    /** ShapeType */
    public enum class_3960 {
        /** VISUAL */
        field_23142
    }

    /** FluidHandling */
    public enum class_242 {
        /** NONE */
        field_1348
    }
}
