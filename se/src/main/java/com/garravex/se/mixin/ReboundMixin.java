/*
 * Reflects part of a blocked hit back at the attacker when the player holds a shield enchanted
 * with Rebound. A HEAD hook on Player.hurt stores whether the player was blocking and the incoming
 * amount in two per-player fields. A RETURN hook on the same call reads them, so the two hooks
 * work as a pair around each hurt call.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class ReboundMixin {

  /**
   * Written at the start of every hurt call and read at its end, so it describes the hit currently
   * being processed.
   */
  @Unique
  private boolean se$wasBlocking;
  @Unique
  private float se$incomingAmount;

  @Inject(
      method = "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
      at = @At("HEAD"))
  private void se$captureBlock(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
    Player player = (Player) (Object) this;
    se$wasBlocking = player.isBlocking();
    se$incomingAmount = amount;
  }

  @Inject(
      method = "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
      at = @At("RETURN"))
  private void se$rebound(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
    // Only hits that hurt reports as not applied are reflected; a true result means the damage
    // went through.
    if (Boolean.TRUE.equals(cir.getReturnValue())) return;
    if (!se$wasBlocking) return;
    Player player = (Player) (Object) this;
    if (player.level().isClientSide()) return;

    MinecraftServer srv = player.getServer();
    if (srv == null) return;
    int level = getReboundLevel(player);
    if (level <= 0) return;

    if (source.getEntity() instanceof LivingEntity attacker) {
      // Reflects 15% of the original amount per level: a 10-point hit against Rebound II reflects
      // 10 * 0.30 = 3 points.
      float reflected = se$incomingAmount * (level * 0.15f);
      attacker.hurt(player.damageSources().generic(), reflected);
    }
  }

  /**
   * The caller must already have checked that getServer() is non-null, because srv is used here
   * without a check. The off hand is checked before the main hand, and the first shield with a
   * positive level decides the result; 0 means no Rebound shield.
   */
  private static int getReboundLevel(Player player) {
    MinecraftServer srv = player.getServer();
    Registry<Enchantment> enchRegistry = srv.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
    if (enchRegistry == null) return 0;
    Holder.Reference<Enchantment> entry = enchRegistry.getHolder(ModEnchantments.REBOUND).orElse(null);
    if (entry == null) return 0;
    for (ItemStack stack : new ItemStack[]{player.getOffhandItem(), player.getMainHandItem()}) {
      if (!stack.isEmpty() && stack.is(Items.SHIELD)) {
        int lvl = EnchantmentHelper.getEnchantmentsForCrafting(stack).getLevel(entry);
        if (lvl > 0) return lvl;
      }
    }
    return 0;
  }
}
