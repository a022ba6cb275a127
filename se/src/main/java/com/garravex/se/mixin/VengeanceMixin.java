package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Vengeance: when hit, stores the damage taken. If you deal damage in the next 5 seconds,
 * the stored damage times level/2 is added to that hit.
 *
 * Implementation: track damage taken per player and a pending bonus.
 */
@Mixin(LivingEntity.class)
public abstract class VengeanceMixin {

    /**
     * Tracks pending vengeance bonus per player.
     * Values: [storedDamage, level, expiryTick]
     * Players are held weakly so removed players don't linger.
     */
    private static final Map<Player, double[]> VENGEANCE_TRACKER = new WeakHashMap<>();

    /**
     * Both handlers hook the same method. Recording runs when the player is this entity, and
     * applying runs when the player is the source entity.
     */
    @Inject(
        method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
        at = @At("RETURN")
    )
    private void se$recordDamage(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        float finalDmg = cir.getReturnValue();
        // Only hits that still deal damage after reductions are stored.
        if (finalDmg <= 0) return;

        LivingEntity self = (LivingEntity) (Object) this;
        // Only players build up vengeance.
        if (!(self instanceof Player player)) return;
        if (player.level().isClientSide()) return;
        if (player.getServer() == null) return;

        Registry<Enchantment> enchRegistry = player.getServer().registryAccess()
            .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        Holder.Reference<Enchantment> entry = enchRegistry.getHolder(ModEnchantments.VENGEANCE).orElse(null);
        if (entry == null) return;

        // Find max level across armor
        int maxLevel = 0;
        // The highest level on any armor piece is used.
        for (ItemStack armor : player.getArmorSlots()) {
            if (armor.isEmpty()) continue;
            int lvl = EnchantmentHelper.getEnchantmentsForCrafting(armor).getLevel(entry);
            if (lvl > maxLevel) maxLevel = lvl;
        }
        if (maxLevel <= 0) return;

        // Store damage taken, level, and expiry time (5 seconds = 100 ticks)
        long expiryTick = player.level().getGameTime() + 100;
        // Each new hit replaces the stored entry, so only the most recent hit is kept and the
        // 100-tick window restarts.
        VENGEANCE_TRACKER.put(player, new double[]{finalDmg, maxLevel, expiryTick});
    }

    /**
     * When the player deals damage, add the vengeance bonus.
     */
    @Inject(
        method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
        at = @At("RETURN"),
        cancellable = true
    )
    private void se$applyVengeance(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        float current = cir.getReturnValue();
        if (current <= 0) return;

        // Only if source was from a player
        if (!(source.getEntity() instanceof Player attacker)) return;
        // The bonus is read and consumed only on the server.
        if (attacker.level().isClientSide()) return;

        // The bonus applies to any hit
        double[] data = VENGEANCE_TRACKER.get(attacker);
        // No entry means the attacker took no recorded hit, or its bonus was already used.
        if (data == null) return;

        float damageTaken = (float) data[0];
        int level = (int) data[1];
        long expiry = (long) data[2];

        // Check expiry
        if (attacker.level().getGameTime() > expiry) {
            // Expired entries are cleared lazily on the next hit dealt, not by a timer. A hit
            // landing exactly on the expiry tick still counts.
            VENGEANCE_TRACKER.remove(attacker);
            return;
        }

        // Consume the tracker
        VENGEANCE_TRACKER.remove(attacker);

        // Add bonus: stored damage * level * 0.5 (i.e., level/2 of the stored damage)
        float bonus = damageTaken * level * 0.5f;
        // For 6 stored damage at level II the bonus is 6, so a 4-damage hit becomes 10. The entry
        // is removed first, so only one hit gets the bonus.
        cir.setReturnValue(current + bonus);
    }
}
