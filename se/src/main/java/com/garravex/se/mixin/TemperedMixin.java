/*
 * Cuts the damage a living entity takes from sources tagged as bypassing armor, on the server
 * only. The hook runs when getDamageAfterMagicAbsorb returns, so it scales the value left after
 * magic and enchantment protection, using the highest Tempered level found on the four armor
 * slots.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.DamageTypeTags;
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

/**
 * Tempered: reduces damage taken from attacks bypassing armor by 10% per level (max 30%).
 */
@Mixin(LivingEntity.class)
public abstract class TemperedMixin {

    /**
     * Cancellable must stay set, because the result is replaced through setReturnValue.
     */
    @Inject(
        method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
        at = @At("RETURN"),
        cancellable = true
    )
    private void se$tempered(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        float current = cir.getReturnValue();
        // Damage already at zero or below is left unchanged.
        if (current <= 0) return;

        // Only applies to true damage (bypasses armor)
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) return;

        LivingEntity self = (LivingEntity) (Object) this;
        if (self.level().isClientSide()) return;
        if (self.getServer() == null) return;

        Registry<Enchantment> enchRegistry = self.getServer().registryAccess()
            .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        Holder.Reference<Enchantment> entry = enchRegistry.getHolder(ModEnchantments.TEMPERED).orElse(null);
        if (entry == null) return;

        // Find max level across armor slots
        int maxLevel = 0;
        // Only the highest level counts; levels on several pieces do not add up.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack armor = self.getItemBySlot(slot);
            if (!armor.isEmpty()) {
                int lvl = EnchantmentHelper.getEnchantmentsForCrafting(armor).getLevel(entry);
                if (lvl > maxLevel) maxLevel = lvl;
            }
        }
        if (maxLevel <= 0) return;

        // 10% reduction per level, max 30%
        float multiplier = 1.0f - Math.min(maxLevel * 0.1f, 0.3f);
        // The cut is 10% per level with a 30% cap: level II turns 10 damage into 8, and any level
        // from III upward turns it into 7.
        cir.setReturnValue(current * multiplier);
    }
}
