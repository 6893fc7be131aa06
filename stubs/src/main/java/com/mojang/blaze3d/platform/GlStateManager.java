/* Stand-in for Minecraft's GlStateManager (com.mojang.blaze3d, unobfuscated): only its blend
 * factor enums, whose constants keep their plain names. */
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {
    }

    /** Stand-in for GlStateManager.SrcFactor. */
    public enum class_4535 {
        ONE,
        SRC_ALPHA,
        ONE_MINUS_SRC_ALPHA
    }

    /** Stand-in for GlStateManager.DstFactor. */
    public enum class_4534 {
        ZERO,
        ONE,
        ONE_MINUS_SRC_ALPHA
    }
}
