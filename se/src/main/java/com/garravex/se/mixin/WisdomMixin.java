package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Intercepts {@link Player#giveExperiencePoints(int)} and multiplies XP
 * based on the {@link ModEnchantments#WISDOM} level on the item in hand.
 * Each level grants a bonus of +30% (level 1 = 1.3x, level 5 = 2.5x).
 */
@Mixin(Player.class)
public abstract class WisdomMixin {

  /**
   * Replaces the amount argument at HEAD, so the rest of the method sees the multiplied value.
   */
  @ModifyVariable(
      method = "giveExperiencePoints(I)V",
      at = @At("HEAD"),
      argsOnly = true
  )
  private int se$wisdomMultiply(int amount) {
    // Only gains are multiplied; zero or negative amounts pass through unchanged
    if (amount <= 0) return amount;
    Player player = (Player) (Object) this;
    // The client side is left unchanged.
    if (player.level().isClientSide()) return amount;
    MinecraftServer srv = player.getServer();
    if (srv == null) return amount;
    // Only the main hand item is checked.
    ItemStack held = player.getMainHandItem();
    if (held.isEmpty()) return amount;
    Registry<Enchantment> enchRegistry = srv.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
    if (enchRegistry == null) return amount;
    Holder.Reference<Enchantment> entry = enchRegistry.getHolder(ModEnchantments.WISDOM).orElse(null);
    if (entry == null) return amount;

    int level = held.getEnchantments().getLevel(entry);
    if (level <= 0) return amount;

    // Level 2 gives 1.6, so 7 XP becomes 11.2.
    float multiplier = 1.0f + (level * 0.30f);
    // The result is rounded to the nearest whole point: 11.2 gives 11, and 1 XP at level 1 gives
    // 1.3, which rounds to 1.
    return Math.max(1, Math.round(amount * multiplier));
  }
}
