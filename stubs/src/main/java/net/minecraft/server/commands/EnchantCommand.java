// Stand-in for the host (Minecraft 1.21.1): the /enchant command's errors.
package net.minecraft.server.commands;

import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;

/**
 * Only the errors are here, while Minecraft's class also registers the /enchant command.
 */
public class EnchantCommand {

    private static final DynamicCommandExceptionType ERROR_NOT_LIVING_ENTITY = new DynamicCommandExceptionType(
            name -> Component.translatable("commands.enchant.failed.entity", name));
    private static final DynamicCommandExceptionType ERROR_NO_ITEM = new DynamicCommandExceptionType(
            name -> Component.translatable("commands.enchant.failed.itemless", name));
    private static final SimpleCommandExceptionType ERROR_NOTHING_HAPPENED = new SimpleCommandExceptionType(
            Component.translatable("commands.enchant.failed"));
}
