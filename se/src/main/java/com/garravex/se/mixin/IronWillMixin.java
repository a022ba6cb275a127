/*
 * Subtracts a flat amount from the damage a living entity takes after magic absorption, scaled by
 * the highest Iron Will level on any of its four armor pieces. It reads the value computed at the
 * return of that calculation and writes back the reduced amount, clamped at zero. Zero damage,
 * client-side calls and entities without Iron Will armor keep the computed value.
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
public abstract class IronWillMixin {
    @Inject(method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F", at = @At("RETURN"), cancellable = true)
    private void se$ironWill(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        float current = cir.getReturnValue();
        if (current <= 0.0f) {
            return;
        }

        LivingEntity self = (LivingEntity) (Object) this;
        if (self.level().isClientSide()) {
            return;
        }

        if (self.getServer() == null) {
            return;
        }
        Registry<Enchantment> enchRegistry = self.getServer()
                .registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;


        // The holder is looked up in the server registry on each call. If the enchantment is not
        // registered, the damage is left unchanged.
        Holder.Reference<Enchantment> entry = enchRegistry
                .getHolder(ModEnchantments.IRON_WILL)
                .orElse(null);
        if (entry == null) return;


        int maxLevel = 0;

        // Pieces do not add up: a level 1 piece and a level 3 piece give level 3.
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

        // Flat reduction of 0.5 damage per level, never below zero
        float reduced = current - (maxLevel * 0.5f);
        // Level 3 removes 1.5, so a 4-damage hit becomes 2.5, while a 1-damage hit becomes 0
        // rather than -0.5.
        cir.setReturnValue(Math.max(0.0f, reduced));
    }
}
