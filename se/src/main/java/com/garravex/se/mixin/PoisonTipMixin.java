/*
 * Adds a Wither effect to living entities hurt by arrows that a player shot, on the server only.
 * The Poison Tip level is the higher of the shooter's two held items when the arrow lands, found
 * through the server's enchantment registry, and sets the effect length at 60 ticks per level; the
 * effect is always Wither I.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Poison Tip: arrows inflict Wither I for 3 seconds per level.
 */
@Mixin(AbstractArrow.class)
public abstract class PoisonTipMixin {

    /**
     * Runs where onHitEntity hands a living target that the arrow hurt to doPostHurtEffects, so an
     * arrow that was blocked or deflected applies nothing.
     */
    @Inject(method = "onHitEntity(Lnet/minecraft/world/phys/EntityHitResult;)V", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/world/entity/projectile/AbstractArrow;doPostHurtEffects(Lnet/minecraft/world/entity/LivingEntity;)V"))
    private void se$poisonTip(EntityHitResult hitResult, CallbackInfo ci) {
        AbstractArrow arrow = (AbstractArrow) (Object) this;
        if (arrow.level().isClientSide()) return;

        if (!(hitResult.getEntity() instanceof LivingEntity target)) return;
        // Arrows whose owner is missing or is not a player apply nothing.
        if (!(arrow.getOwner() instanceof Player shooter)) return;
        if (shooter.getServer() == null) return;

        Registry<Enchantment> enchRegistry = shooter.getServer().registryAccess()
            .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        Holder.Reference<Enchantment> entry = enchRegistry.getHolder(ModEnchantments.POISON_TIP).orElse(null);
        if (entry == null) return;

        // Check both hands for the enchantment
        int level = 0;
        for (ItemStack stack : new ItemStack[]{shooter.getMainHandItem(), shooter.getOffhandItem()}) {
            if (!stack.isEmpty()) {
                int lvl = stack.getEnchantments().getLevel(entry);
                if (lvl > level) level = lvl;
            }
        }
        if (level <= 0) return;

        // Level II gives 120 ticks, which is 6 seconds at 20 ticks per second.
        int durationTicks = level * 60; // 3s per level
        // Amplifier 0 is Wither I; the flags make it non-ambient, with visible particles and an
        // icon.
        target.addEffect(new MobEffectInstance(MobEffects.WITHER, durationTicks, 0, false, true, true));
    }
}
