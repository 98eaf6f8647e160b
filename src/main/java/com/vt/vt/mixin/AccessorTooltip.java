package com.vt.vt.mixin;

import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor mixin to read the private {@code message} field of {@link Tooltip}.
 */
@Mixin(Tooltip.class)
public interface AccessorTooltip {
    /** Returns the raw tooltip message component. */
    @Accessor("message")
    Component vt$getMessage();
}
