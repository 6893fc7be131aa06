package com.nordatra.cobbleclassic.mixin.client;

import com.nordatra.cobbleclassic.client.gui.BadgeObtainCinematic;

import net.minecraft.class_1661;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1661.class)
public class InventoryMixin {
    @Inject(method = "setItem", at = @At("HEAD"))
    private void cobbleclassic$setItem(int slot, class_1799 stack, CallbackInfo ci) {
        if (!stack.method_7960()) {
            class_1661 inv = (class_1661) (Object) this;
            
            // Solo disparar si estamos en el cliente y ya jugando por más de 3 segundos
            if (inv.field_7546 != null && inv.field_7546.method_37908().method_8608() && inv.field_7546.field_6012 > 60) {
                // En este punto, stack es el ítem que LLEGÓ. Necesitamos el que estaba antes en el slot.
                class_1799 oldStack = inv.method_5438(slot);
                
                // Si el slot estaba vacío, o si el nuevo ítem es el mismo y aumentó de cantidad.
                if (oldStack.method_7960() || (oldStack.method_7909() == stack.method_7909() && oldStack.method_7947() < stack.method_7947())) {
                    if (BadgeObtainCinematic.isBadge(stack)) {
                        BadgeObtainCinematic.startCinematic(stack);
                    }
                }
            }
        }
    }
}
