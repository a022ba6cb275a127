/*
 * Scales down the knockback strength a living entity receives, using the highest Battle Hardened
 * level found on any of its four worn armor pieces. The change is made at the start of the
 * knockback method, so the method body uses the reduced value. Client-side calls, entities without
 * a server, and entities with no such armor pass the strength through unchanged.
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

@Mixin(LivingEntity.class)
public abstract class BattleHardenedMixin {
    /**
     * With argsOnly and ordinal 0, this selects the first double parameter of the method, which is
     * the strength; the two direction arguments are not changed.
     */
    @ModifyVariable(method = "knockback(DDD)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private double se$reduceKnockback(double currentStrength) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self.level().isClientSide()) {
            return currentStrength;
        }

        if (self.getServer() == null) {
            return currentStrength;
        }
        Registry<Enchantment> enchRegistry = self.getServer().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) {
            return currentStrength;
        }

        // The holder is looked up in the server's live registry on every call. If the enchantment
        // is not registered, the strength is returned unchanged.
        Holder.Reference<Enchantment> entry = enchRegistry
                .getHolder(ModEnchantments.BATTLE_HARDENED)
                .orElse(null);
        if (entry == null) {
            return currentStrength;
        }

        int maxLevel = 0;
        // Only the best single piece counts, so levels do not add up: level 1 boots and a level 2
        // helmet give level 2.
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack armor = self.getItemBySlot(slot);
            if (!armor.isEmpty()) {
                int lvl = EnchantmentHelper
                        .getEnchantmentsForCrafting(armor).getLevel(entry);
                if (lvl > maxLevel) {
                    maxLevel = lvl;
                }
            }
        }

        if (maxLevel <= 0) {
            return currentStrength;
        }

        // Each level removes 25% of knockback, capped at 75%
        double multiplier = 1.0 - Math.min(maxLevel * 0.25, 0.75);
        // With level 2 the multiplier is 1.0 - 0.5 = 0.5, so a strength of 0.4 becomes 0.2. Level
        // 3 or any higher level gives a multiplier of 0.25.
        return currentStrength * multiplier;
    }
}
