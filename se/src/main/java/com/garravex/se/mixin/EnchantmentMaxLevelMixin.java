/*
 * Lets a lookup table of per-enchantment maximum levels replace the value vanilla reports.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.EnchantmentLevelOverrides;

import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides {@link Enchantment#getMaxLevel()}'s return value when
 * {@link EnchantmentLevelOverrides#getMaxLevel(Enchantment)} yields a
 * positive override for the enchantment.
 */
@Mixin(Enchantment.class)
public abstract class EnchantmentMaxLevelMixin {

    @Inject(method = "getMaxLevel()I", at = @At("RETURN"), cancellable = true)
    private void se$overrideMaxLevel(CallbackInfoReturnable<Integer> cir) {
        int override = EnchantmentLevelOverrides.getMaxLevel((Enchantment) (Object) this);
        // The vanilla result is computed first and only swapped afterwards, so an override of 0 or
        // -1 leaves it as reported, while 10 raises the maximum to 10 for every caller of
        // getMaxLevel.
        if (override > 0) {
            cir.setReturnValue(override);
        }
    }

}
