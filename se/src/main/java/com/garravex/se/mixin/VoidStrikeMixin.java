/*
 * Adds bonus damage based on the target's maximum health when a player with a Void Strike
 * main-hand weapon deals damage, on the server only. The hook replaces the value returned by
 * getDamageAfterMagicAbsorb on the entity being hit.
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

/**
 * Void Strike: bonus damage equal to 3% of target's max health per level.
 */
@Mixin(LivingEntity.class)
public abstract class VoidStrikeMixin {

    @Inject(
        method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
        at = @At("RETURN"),
        cancellable = true
    )
    private void se$voidStrike(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        float current = cir.getReturnValue();
        // A hit already reduced to zero gets no bonus, even if the weapon has Void Strike.
        if (current <= 0) return;

        // Only from player attackers
        if (!(source.getEntity() instanceof Player attacker)) return;
        if (attacker.level().isClientSide()) return;
        if (attacker.getServer() == null) return;

        // The weapon is whatever the credited player holds in the main hand when the damage is
        // computed, so it is read even when the damage did not come from a melee swing.
        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) return;

        Registry<Enchantment> enchRegistry = attacker.getServer().registryAccess()
            .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        Holder.Reference<Enchantment> entry = enchRegistry.getHolder(ModEnchantments.VOID_STRIKE).orElse(null);
        if (entry == null) return;

        int level = weapon.getEnchantments().getLevel(entry);
        if (level <= 0) return;

        // 3% of target's max health per level, added after armor and magic reductions
        // so the bonus itself is not reduced by them.
        LivingEntity target = (LivingEntity) (Object) this;
        // A 20-health target hit at level II gains 20 * 2 * 0.03 = 1.2 damage.
        float bonus = target.getMaxHealth() * level * 0.03f;
        cir.setReturnValue(current + bonus);
    }
}
