/*
 * Reduces the damage dealt by any living attacker, mobs included, whose main-hand item carries
 * Curse of Dullness. The penalty is taken from the result of getDamageAfterMagicAbsorb, after
 * armor and magic reductions.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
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
public abstract class CurseOfDullnessMixin {

    @Inject(method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F", at = @At("RETURN"), cancellable = true)
    private void se$curseOfDullness(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        float current = cir.getReturnValue();
        if (current <= 0.0f) return;

        // Uses the source's causing entity, so a ranged hit is judged by the shooter's current
        // main-hand item.
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;

        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) return;

        // Players take their server directly; other attackers are checked for the client side
        // first, and a null server on either path stops the effect.
        MinecraftServer server = attacker instanceof Player p ? p.getServer()
                : attacker.level().isClientSide() ? null : attacker.getServer();
        if (server == null) return;

        Registry<Enchantment> enchRegistry =
                server.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;
        Holder.Reference<Enchantment> dullnessEntry =
                enchRegistry.getHolder(ModEnchantments.CURSE_OF_DULLNESS).orElse(null);
        if (dullnessEntry == null) return;

        int level = weapon.getEnchantments().getLevel(dullnessEntry);
        if (level <= 0) return;

        // Subtract 1 damage at level 1, plus 0.5 damage for each further level, never going below zero.
        float penalty = 1.0f + ((level - 1) * 0.5f);
        // Example: level 3 gives a penalty of 1 + 2 × 0.5 = 2, so a 5-damage hit becomes 3, while
        // a 1.5-damage hit at level 2 drops to 0 rather than going negative.
        cir.setReturnValue(Math.max(0.0f, cir.getReturnValue() - penalty));
    }
}
