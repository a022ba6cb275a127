/*
 * Exposes three private static exception types of the vanilla enchant command so other code can
 * throw the same command errors.
 */
package com.garravex.se.mixin;

import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.server.commands.EnchantCommand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EnchantCommand.class)
public interface EnchantCommandAccessor {

    /**
     * Mixin replaces this body with a read of the named field, so the AssertionError is reached
     * only if the accessor was not applied.
     */
    @Accessor("ERROR_NOT_LIVING_ENTITY")
    static DynamicCommandExceptionType getFailedEntityException() { throw new AssertionError(); }

    @Accessor("ERROR_NO_ITEM")
    static DynamicCommandExceptionType getFailedItemlessException() { throw new AssertionError(); }

    @Accessor("ERROR_NOTHING_HAPPENED")
    static SimpleCommandExceptionType getFailedException() { throw new AssertionError(); }

}
