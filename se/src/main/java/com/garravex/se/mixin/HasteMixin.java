/*
 * Gives a player Haste while the item in their main hand carries the Haste enchantment. On the
 * server, every twentieth tick of the player's own tick count, the held item is checked, the
 * enchantment is looked up in the server's registry, and a short Haste effect is applied again
 * with an amplifier taken from the level. The effect lasts 40 ticks, so it ends within two seconds
 * after the item stops qualifying.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class HasteMixin {
    /**
     * Runs at the end of every player tick, but only the server applies the effect.
     */
    @Inject(method = "tick()V", at = @At("TAIL"))
    private void se$applyHaste(CallbackInfo ci) {
        Player player = (Player) (Object) this;
        if (player.level().isClientSide()) {
            return;
        }

        // Refresh once per second; the 40-tick effect outlasts the interval
        if (player.tickCount % 20 != 0) {
            return;
        }
        if (player.getServer() == null) {
            return;
        }

        // Only the main-hand item counts, and it is checked once per second.
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            return;
        }
        Registry<Enchantment> enchRegistry = player.getServer()
                .registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) {
            return;
        }

        Holder.Reference<Enchantment> entry = enchRegistry
                .getHolder(ModEnchantments.HASTE)
                .orElse(null);
        if (entry == null) {
            return;
        }

        // A held item without the enchantment reads as level 0 and returns below.
        int level = held.getEnchantments()
                .getLevel(entry);
        if (level <= 0) {
            return;
        }

        player.addEffect(new MobEffectInstance(
                MobEffects.DIG_SPEED,
                40,
                level - 1,
                false,
                true,
                true));
    }
}
