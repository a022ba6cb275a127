/*
 * Raises the damage a living entity takes after magic absorption when the damage source's entity
 * is a player whose main-hand weapon has Executioner and the target is at or below a quarter of
 * its maximum health. It multiplies the value already computed at the return of that calculation,
 * so the bonus scales whatever reductions that method has already applied. Non-positive damage,
 * client-side calls and other attackers keep the computed amount.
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
public abstract class ExecutionerMixin {
    /**
     * This is the fraction of maximum health at or below which the bonus applies; with 20 maximum
     * health the cut-off is 5.
     */
    private static final float THRESHOLD = 0.25f;

    @Inject(method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F", at = @At("RETURN"), cancellable = true)
    private void se$executioner(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        float current = cir.getReturnValue();
        if (current <= 0.0f) {
            return;
        }
        if (!(source.getEntity() instanceof Player attacker)) {
            return;
        }
        if (attacker.level().isClientSide()) {
            return;
        }

        if (attacker.getServer() == null) {
            return;
        }
        // The weapon is read from the attacker's main hand at the moment the damage is computed.
        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) return;
        Registry<Enchantment> enchRegistry = attacker
                .getServer().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        Holder.Reference<Enchantment> entry = enchRegistry
                .getHolder(ModEnchantments.EXECUTIONER)
                .orElse(null);
        if (entry == null) {
            return;
        }

        int level = weapon.getEnchantments()
                .getLevel(entry);
        if (level <= 0) return;

        // Health is read before this hit is subtracted, so a target at 6 of 20 health gets no
        // bonus even if this hit would take it lower.
        LivingEntity target = (LivingEntity) (Object) this;

        // Only targets at or below a quarter of their max health take bonus damage
        if (target.getHealth() > target.getMaxHealth() * THRESHOLD) {
            return;
        }

        // Each level adds 50%: at level 2, 6 damage becomes 6 × 2.0 = 12.
        float multiplier = 1.0f + level * 0.5f;
        cir.setReturnValue(current * multiplier);
    }
}
