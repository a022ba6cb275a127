/*
 * Gives a living entity a chance to ignore a hit completely, based on the highest Deflection level
 * among its four armor pieces. It reads the damage already computed after magic absorption and, on
 * a successful roll, replaces it with zero. Hits already at zero, client-side calls and entities
 * without Deflection armor keep the computed amount.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class DeflectionMixin {

    @Inject(method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
            at = @At("RETURN"), cancellable = true)
    private void se$deflection(DamageSource source, float amount,
                               CallbackInfoReturnable<Float> cir) {
        float current = cir.getReturnValue();
        // Damage at or below zero has nothing to cancel, so no random roll is spent on it.
        if (current <= 0.0f) return;

        LivingEntity self = (LivingEntity) (Object) this;
        if (self.level().isClientSide()) return;

        if (self.getServer() == null) return;
        Registry<Enchantment> enchRegistry = self.getServer().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        Holder.Reference<Enchantment> entry = enchRegistry
                .getHolder(ModEnchantments.DEFLECTION)
                .orElse(null);
        if (entry == null) return;

        // This holds the best single piece's level; levels on separate pieces are not added
        // together.
        int maxLevel = 0;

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

        if (maxLevel <= 0) return;

        // 10% chance per level to negate the damage entirely
        float chance = Math.min(1.0f, maxLevel * 0.10f);
        // Level 3 gives a chance of 0.3, so about 3 hits in 10 are cancelled. At level 10 or
        // higher every hit is cancelled, because nextFloat always returns less than 1.0.
        if (self.getRandom().nextFloat() < chance) {
            cir.setReturnValue(0.0f);
        }
    }
}
