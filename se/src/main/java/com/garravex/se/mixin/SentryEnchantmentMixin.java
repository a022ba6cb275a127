package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies Strength and Health Boost to Wolf mobs
 * that have wolf armor equipped with the {@link ModEnchantments#SENTRY} enchantment.
 * Strength is short-lived and refreshed every 20 ticks so it disappears when armor is removed.
 */
@Mixin(Wolf.class)
public abstract class SentryEnchantmentMixin {

  @Inject(method = "tick()V", at = @At("TAIL"))
  private void se$applySentryEffects(CallbackInfo ci) {
    Wolf wolf = (Wolf) (Object) this;
    if (wolf.level().isClientSide()) return;
    // Runs only on ticks divisible by 20. The 60-tick Strength outlasts that gap, so it stays
    // continuous while the enchantment is present.
    if ((wolf.tickCount % 20) != 0) return; // apply/refresh every second

    MinecraftServer srv = wolf.getServer();
    if (srv == null) return;

    ItemStack bodyArmor = wolf.getItemBySlot(EquipmentSlot.BODY);
    if (bodyArmor.isEmpty()) return;

    Registry<Enchantment> enchRegistry = srv.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
    if (enchRegistry == null) return;
    var sentryEntry = enchRegistry.getHolder(ModEnchantments.SENTRY).orElse(null);
    if (sentryEntry == null) return;

    // Any positive level gives the same effects.
    if (EnchantmentHelper.getEnchantmentsForCrafting(bodyArmor).getLevel(sentryEntry) <= 0) return;

    // Strength II – 3 s effect refreshed each second so it vanishes when armor is removed
    wolf.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 60, 1, false, false, true));
    // Health Boost V – 6000-tick duration, only applied when not already active
    if (!wolf.hasEffect(MobEffects.HEALTH_BOOST)) {
      // It is not refreshed while active, so it can remain for up to 6000 ticks after the armour
      // is removed.
      wolf.addEffect(new MobEffectInstance(MobEffects.HEALTH_BOOST, 6000, 4, false, false, true));
    }
  }
}
