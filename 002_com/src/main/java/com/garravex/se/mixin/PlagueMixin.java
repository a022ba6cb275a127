package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies Poison on hit. Duration and amplifier are gated by level:
 *   • Lv 1 = 4 s (80 ticks), Poison I
 *   • Lv 2 = 8 s (160 ticks), Poison I
 *   • Lv 3 = 8 s (160 ticks) + Poison amplifier 1 (Poison II)
 * When an entity dies with Poison active the effect spreads to all living
 * non-player entities within 5 blocks.
 */
@Mixin(LivingEntity.class)
public abstract class PlagueMixin {

    @Inject(
        method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
        at = @At("RETURN")
    )
    /**
     * Apply plague poison after damage is computed.
     *
     * @param source damage source
     * @param amount original damage
     * @param cir callback return value container
     */
    private void se$plagueApply(DamageSource source, float amount,
                                 CallbackInfoReturnable<Float> cir) {
        // A hit fully absorbed applies no poison.
        if (cir.getReturnValue() <= 0.0f) return;
        // getEntity() is the causing entity, so a player's projectile also counts. The enchantment
        // is still read from the attacker's main hand.
        if (!(source.getEntity() instanceof Player attacker)) return;

        if (attacker.level().isClientSide()) return;
        if (attacker.getServer() == null) return;

        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) return;

        Registry<Enchantment> enchRegistry = attacker.getServer().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        Holder.Reference<Enchantment> entry =
                enchRegistry.getHolder(ModEnchantments.PLAGUE).orElse(null);
        if (entry == null) return;

        // The level is read from the main-hand stack and is 0 when the enchantment is absent.
        int level = EnchantmentHelper.getEnchantmentsForCrafting(weapon).getLevel(entry);
        if (level <= 0) return;

        LivingEntity target = (LivingEntity)(Object) this;

        // Duration gate: Lv1 = 4 s, Lv2 = 8 s, Lv3 = 8 s (amplifier 1 handles intensity)
        int duration  = level >= 2 ? 160 : 80;
        // Lv1 gives 80 ticks at amplifier 0, Lv2 gives 160 at amplifier 0, and Lv3 and above give
        // 160 at amplifier 1.
        int amplifier = level >= 3 ? 1   : 0;  // Lv3 gets Poison II; Lv1/2 get Poison I

        target.addEffect(new MobEffectInstance(MobEffects.POISON, duration, amplifier, false, true, true));
    }

    /**
     * When the entity dies while Poison is active, transfer the effect to all nearby
     * living non-player entities.
     *
     * @param source the damage source that killed the entity
     * @param ci     callback info
     */
    @Inject(method = "die(Lnet/minecraft/world/damagesource/DamageSource;)V", at = @At("HEAD"))
    private void se$plagueSpread(DamageSource source, CallbackInfo ci) {
        LivingEntity dead = (LivingEntity)(Object) this;
        // Only runs in a server level, so client-side deaths spread nothing.
        if (!(dead.level() instanceof ServerLevel world)) return;

        // HEAD runs before die() does its own work, so the victim's Poison can still be read here.
        // A victim without Poison spreads nothing.
        MobEffectInstance poison = dead.getEffect(MobEffects.POISON);
        if (poison == null) return;

        // The dead entity's block cell is grown by 5 on every side, giving an 11×11×11 box. Its
        // corners lie farther than 5 blocks from the entity.
        AABB searchBox = new AABB(dead.blockPosition()).inflate(5.0);
        // The filter excludes the dead entity itself, entities that are not alive, and every
        // player, including the attacker.
        List<LivingEntity> nearby = world.getEntitiesOfClass(
                LivingEntity.class,
                searchBox,
                e -> e != dead && e.isAlive() && !(e instanceof Player)
        );

        // Each mob gets the victim's remaining duration and amplifier, not the original values. A
        // mob that dies while it has that Poison spreads it again in turn.
        for (LivingEntity mob : nearby) {
            mob.addEffect(new MobEffectInstance(
                    MobEffects.POISON,
                    poison.getDuration(),
                    poison.getAmplifier(),
                    false,
                    true,
                    true
            ));
        }
    }
}
