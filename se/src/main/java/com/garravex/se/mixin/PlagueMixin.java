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
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Plague: hits with a Plague weapon poison the target, and any entity that dies
 * while poisoned spreads its poison to all living entities within 5 blocks.
 */
@Mixin(LivingEntity.class)
public abstract class PlagueMixin {

    /**
     * On damage dealt by a player holding a Plague weapon, poison the target.
     */
    @Inject(
        method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
        at = @At("RETURN")
    )
    private void se$plagueApply(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        // A hit fully absorbed by this point applies no poison.
        if (cir.getReturnValue() <= 0) return;
        // getEntity is the credited entity, not the direct one, so a player's projectile also
        // qualifies, judged by whatever is in the main hand.
        if (!(source.getEntity() instanceof Player attacker)) return;
        // Effects are applied only on the server side.
        if (attacker.level().isClientSide()) return;
        if (attacker.getServer() == null) return;

        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) return;

        Registry<Enchantment> enchRegistry = attacker.getServer().registryAccess()
            .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        // If Plague is absent from this world's enchantment registry, the hook does nothing.
        Holder.Reference<Enchantment> entry = enchRegistry.getHolder(ModEnchantments.PLAGUE).orElse(null);
        if (entry == null) return;

        int level = weapon.getEnchantments().getLevel(entry);
        if (level <= 0) return;

        // Apply poison to the target
        LivingEntity target = (LivingEntity) (Object) this;
        int duration = level >= 2 ? 160 : 80; // 8s or 4s
        int amplifier = level >= 3 ? 1 : 0; // Poison II at III
        target.addEffect(new MobEffectInstance(MobEffects.POISON, duration, amplifier, false, true, true));
    }

    /**
     * When a mob with Poison dies, spread poison to nearby entities.
     */
    @Inject(method = "die(Lnet/minecraft/world/damagesource/DamageSource;)V", at = @At("HEAD"))
    private void se$plagueSpread(DamageSource source, CallbackInfo ci) {
        // Injected at HEAD, so the dying entity still carries its effects when they are read.
        LivingEntity dead = (LivingEntity) (Object) this;
        if (!(dead.level() instanceof ServerLevel world)) return;

        // Only an entity poisoned at the moment of death spreads anything.
        MobEffectInstance poison = dead.getEffect(MobEffects.POISON);
        if (poison == null) return;

        // Find everything within 5 blocks and apply the same poison
        AABB searchBox = new AABB(dead.blockPosition()).inflate(5.0);
        // This includes players, the killer and allies, but never the dying entity itself or
        // entities already dead.
        List<LivingEntity> nearby = world.getEntitiesOfClass(LivingEntity.class, searchBox,
            e -> e != dead && e.isAlive());

        for (LivingEntity mob : nearby) {
            // Copies take the remaining duration, not the original, so a chain of deaths passes on
            // ever shorter poison at the same amplifier.
            mob.addEffect(new MobEffectInstance(MobEffects.POISON,
                poison.getDuration(), poison.getAmplifier(), false, true, true));
        }
    }
}
