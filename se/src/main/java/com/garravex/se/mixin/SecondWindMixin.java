/*
 * Saves a player once from a hit that would take their health to zero or below, when their armour
 * carries Second Wind. A cancellable HEAD hook on Player.hurt compares the hit with current health
 * and sums the enchantment over all armour slots. If any level is found, it cancels the hit, sets
 * health from the capped level and adds healing effects.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class SecondWindMixin {

  /**
   * Per-player flag that this class only ever sets to true, so the save can trigger at most once
   * for a given Player object.
   */
  @Unique
  private boolean se$secondWindUsed = false;

  @Inject(
      method = "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
      at = @At("HEAD"),
      cancellable = true)
  private void se$secondWind(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
    Player player = (Player) (Object) this;
    Level world = player.level();
    if (world.isClientSide()) return;
    if (se$secondWindUsed) return;
    // A hit the player is immune to or blocks with a shield deals no damage, so it never counts as
    // lethal.
    if (player.isInvulnerableTo(source) || player.isDamageSourceBlocked(source)) return;

    // Uses the raw amount passed to hurt: at 4 health, a 4-point hit projects to 0 and counts as
    // lethal.
    float projectedHealth = player.getHealth() - amount;
    if (projectedHealth > 0.0f) return;
    // A player who is already dead is not revived.
    if (player.getHealth() <= 0.0f) return;

    MinecraftServer srv = player.getServer();
    if (srv == null) return;
    Registry<Enchantment> enchRegistry = srv.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
    if (enchRegistry == null) return;
    var entry = enchRegistry.getHolder(ModEnchantments.SECOND_WIND).orElse(null);
    if (entry == null) return;

    int totalLevel = 0;
    for (ItemStack armour : player.getArmorSlots()) {
      if (armour.isEmpty()) continue;
      totalLevel += EnchantmentHelper
          .getEnchantmentsForCrafting(armour).getLevel(entry);
    }
    if (totalLevel <= 0) return;

    int effectiveLevel = Math.min(totalLevel, 3);
    se$secondWindUsed = true;
    // Cancelling at the head skips the rest of hurt, so this hit deals no damage and hurt reports
    // false.
    cir.setReturnValue(false);
    cir.cancel();

    player.setHealth(effectiveLevel * 2.0f);

    if (world instanceof ServerLevel) {
      player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1, false, true, true));
      player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 200, 0, false, true, true));
    }
  }
}
