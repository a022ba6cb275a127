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
 * Lifesteal: heals the attacking player when they deal damage with a Lifesteal weapon.
 * Healing is done on the logical server only; health is server-authoritative.
 */
@Mixin(LivingEntity.class)
public abstract class LifestealMixin {

    /**
     * After final damage is computed, heals the attacker (the {@code DamageSource}'s
     * causing entity when it is a player) by {@code level} HP.
     *
     * <p>Restoration is further capped to the attacker's current max health by Minecraft.
     */
    @Inject(
        method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
        at = @At("RETURN")
    )
    /**
     * Apply lifesteal healing after damage calculation.
     *
     * @param source damage source
     * @param amount original damage
     * @param cir callback return value container
     */
    private void se$lifesteal(DamageSource source, float amount,
                               CallbackInfoReturnable<Float> cir) {
        // This is the damage actually dealt after absorption, not the incoming amount.
        float finalDamage = cir.getReturnValue();
        // A hit fully absorbed by armour or other reductions heals nothing.
        if (finalDamage <= 0.0f) return;

        // getEntity() is the causing entity, so damage from a player's projectile also counts.
        // Even then, the enchantment is read from the main-hand item at that moment.
        if (!(source.getEntity() instanceof Player attacker)) return;

        // Client-side guard: heal only on the logical server
        if (attacker.level().isClientSide()) return;

        if (attacker.getServer() == null) return;

        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) return;

        Registry<Enchantment> enchRegistry = attacker.getServer().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        Holder.Reference<Enchantment> lifeEntry =
                enchRegistry.getHolder(ModEnchantments.LIFESTEAL).orElse(null);
        if (lifeEntry == null) return;

        // The heal depends only on the level, not on the damage dealt. For example, Lv3 restores 3
        // HP per hit whether the hit dealt 1 or 20.
        int level = weapon.getEnchantments().getLevel(lifeEntry);
        if (level <= 0) return;

        // 1 HP per level
        // heal() is safe to call on the server; it respects the entity's max HP automatically
        attacker.heal(level);
    }
}
