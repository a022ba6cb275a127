/*
 * Makes each durability loss on an item with the Brittle enchantment larger by the enchantment
 * level, but only on the server and only when a living entity caused the loss. The handler
 * rewrites hurtAndBreak's first int argument at method entry, so all later durability logic in
 * that method sees the raised amount.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ItemStack.class)
public abstract class BrittleMixin {

    /**
     * Intercepts the amount of durability taken from this stack.
     * Only applies when a LivingEntity is responsible for the damage.
     */
    @ModifyVariable(method = "hurtAndBreak(ILnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/EquipmentSlot;)V", 
                    at = @At("HEAD"), 
                    argsOnly = true,
                    ordinal = 0)
    private int se$brittle(int currentAmount, int amount, LivingEntity entity, EquipmentSlot slot) {
        // Every early exit returns the incoming amount unchanged, leaving vanilla durability loss
        // intact.
        if (entity == null) return currentAmount;
        if (entity.level().isClientSide()) return currentAmount;
        
        if (entity.getServer() == null) return currentAmount;
        // Inside the mixin, this is the ItemStack whose durability is being reduced.
        ItemStack self = (ItemStack) (Object) this;
        if (self.isEmpty()) return currentAmount;

        Registry<Enchantment> enchRegistry =
                entity.getServer().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return currentAmount;
        
        Holder.Reference<Enchantment> entry =
                enchRegistry.getHolder(ModEnchantments.BRITTLE).orElse(null);
        if (entry == null) return currentAmount;

        int level = EnchantmentHelper.getEnchantmentsForCrafting(self).getLevel(entry);
        // Example: a level 3 tool losing 1 durability per use now loses 4; the level is added even
        // when the incoming amount is zero.
        if (level <= 0) return currentAmount;

        // Add 1 unit of damage per level to the damage intake
        return currentAmount + level;
    }
}
