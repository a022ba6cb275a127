/*
 * Scales a player's hit on a living entity by how much health the attacker is missing, when the
 * main-hand item carries the Berserker enchantment. The injector runs as getDamageAfterMagicAbsorb
 * returns, so it works on damage already reduced by armor and magic and replaces that result.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class BerserkerMixin {

    @Inject(method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F", at = @At("RETURN"), cancellable = true)
    private void se$berserker(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        float current = cir.getReturnValue();
        // A hit that was fully absorbed has nothing to scale, so it stays at zero.
        if (current <= 0.0f) return;

        // Uses the source's causing entity, so a ranged hit is judged by the shooter's current
        // main-hand item.
        if (!(source.getEntity() instanceof Player attacker)) return;
        if (attacker.level().isClientSide()) return;
        if (attacker.getServer() == null) return;

        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) return;

        Registry<Enchantment> enchRegistry =
                attacker.getServer().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;
        Holder.Reference<Enchantment> entry =
                enchRegistry.getHolder(ModEnchantments.BERSERKER).orElse(null);
        if (entry == null) return;

        int level = weapon.getEnchantments().getLevel(entry);
        if (level <= 0) return;

        float maxHp = attacker.getMaxHealth();
        // Clamped at zero so health above the maximum cannot push the multiplier below 1.
        float missingHp = Math.max(0.0f, maxHp - attacker.getHealth());
        float missingHearts = missingHp / 2.0f;

        // Each level adds 4% bonus damage per missing heart. Level 5 = 20% per heart.
        float multiplier = 1.0f + (missingHearts * level * 0.04f);
        // Example: level 5 with 20 max health and 10 current health gives 5 missing hearts, so the
        // multiplier is 1 + 5 × 5 × 0.04 = 2.0 and the damage doubles.
        cir.setReturnValue(current * multiplier);
    }
}
