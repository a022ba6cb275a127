package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Frostbite: when a player hits an entity with a Frostbite weapon, the target gets
 * Slowness and Mining Fatigue for 3 s per level. Runs on the logical server only;
 * effects are synchronised to the client by the game.
 */
@Mixin(LivingEntity.class)
public abstract class FrostbiteMixin {

    /**
     * Fires after the final damage value is computed, but only when:
     * <ul>
     *   <li>The attacker is a player.</li>
     *   <li>The damage was not entirely absorbed ({@code cir.getReturnValue() > 0}).</li>
     * </ul>
     * The attacker is read from the {@link DamageSource}, since {@code this} is the
     * entity being hit.
     */
    @Inject(
        method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
        at = @At("RETURN")
    )
    /**
     * Apply frostbite slowdown after damage calculation.
     *
     * @param source damage source
     * @param amount original damage
     * @param cir callback return value container
     */
    private void se$frostbite(DamageSource source, float amount,
                               CallbackInfoReturnable<Float> cir) {
        // The return value is the damage left after armour and absorption. Zero or less means the
        // hit did nothing, so no slow is applied.
        if (cir.getReturnValue() <= 0.0f) return;

        // Only process when the attacker is a player
        if (!(source.getEntity() instanceof Player attacker)) return;

        // Client-side guard: the server will push effects to the client automatically
        if (attacker.level().isClientSide()) return;

        // The enchantment registry is reached through the server, so there is nothing to look up
        // without one.
        if (attacker.getServer() == null) return;

        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) return;

        Registry<Enchantment> enchRegistry = attacker.getServer().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        // Enchantments are looked up by key in the server registry on every hit. If the key is
        // absent from the loaded registry, the weapon cannot carry it, so the hit is ignored.
        Holder.Reference<Enchantment> entry =
                enchRegistry.getHolder(ModEnchantments.FROSTBITE).orElse(null);
        if (entry == null) return;

        int level = weapon.getEnchantments().getLevel(entry);
        if (level <= 0) return;

        // The double cast is needed because the mixin class is not a LivingEntity at compile time;
        // at runtime this is the entity being hit.
        LivingEntity target = (LivingEntity) (Object) this;
        // The duration scales linearly: Lv1 = 60 ticks (3 s), Lv2 = 120, Lv3 = 180 (9 s).
        int durationTicks = level * 60; // 3 s × level

        // Slow: MOVEMENT_SLOWDOWN (Slowness I) and DIG_SLOWDOWN (Mining Fatigue I)
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, durationTicks, 0, false, true, true));
        // Both effects use amplifier 0 at every level, so a higher level only lengthens the
        // effect.
        target.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN,      durationTicks, 0, false, true, true));
    }
}
