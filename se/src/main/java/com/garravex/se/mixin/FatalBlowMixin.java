/*
 * Scales damage dealt by a player whose main-hand weapon has Fatal Blow, on a random roll made
 * after magic absorption. The hook reads the return value of getDamageAfterMagicAbsorb, checks the
 * attacker, weapon and enchantment level through the server's registry, then may replace that
 * value with a larger one.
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
public abstract class FatalBlowMixin {

    /**
     * Fixed multiplier; the level changes only the chance.
     */
    private static final float CRIT_MULTIPLIER = 1.5f;

    /**
     * Cancellable so that setReturnValue can replace the computed damage.
     */
    @Inject(method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F", at = @At("RETURN"), cancellable = true)
    private void se$fatalBlow(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        float current = cir.getReturnValue();
        // Non-positive results are returned unchanged.
        if (current <= 0.0f) return;

        // Only player attackers can land a fatal blow.
        if (!(source.getEntity() instanceof Player attacker)) return;
        // The random roll and the change happen only on the server side.
        if (attacker.level().isClientSide()) return;
        if (attacker.getServer() == null) return;

        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) return;

        Registry<Enchantment> enchRegistry =
                attacker.getServer().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;
        Holder.Reference<Enchantment> entry =
                enchRegistry.getHolder(ModEnchantments.FATAL_BLOW).orElse(null);
        if (entry == null) return;

        // The level is zero when the weapon lacks the enchantment, which ends the check.
        int level = weapon.getEnchantments().getLevel(entry);
        if (level <= 0) return;

        // Each level adds 20% chance to critically strike. Level 5 = 100% chance.
        float chance = Math.min(1.0f, level * 0.2f);
        // Example: level 2 gives a 40% chance, and a hit turns 8 damage into 12.
        if (attacker.getRandom().nextFloat() < chance) {
            // From level 5 up the chance is capped at 1.0, and nextFloat() stays below 1.0, so
            // every such hit is scaled.
            cir.setReturnValue(current * CRIT_MULTIPLIER);
        }
    }
}
