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

/**
 * Heavy Weapon has two effects while the weapon is held in the main hand:
 * <ul>
 *   <li>Strength V (amplifier 4).</li>
 *   <li>Slowness I (amplifier 0).</li>
 * </ul>
 *
 * Ticking approach (no NBT):
 * Every 20 ticks (server only) the player's main-hand item is checked for Heavy Weapon.
 * If the enchantment is present, both effects are (re-)applied for 40 ticks, so they
 * run out shortly after the weapon is no longer held.
 *
 * Inject point: {@link Player#tick()} — TAIL of tick.
 */
@Mixin(Player.class)
public abstract class HeavyWeaponMixin {

    /**
     * Update Heavy Weapon buffs every 20 ticks when held.
     *
     * @param ci callback info
     */
    @Inject(method = "tick()V", at = @At("TAIL"))
    private void se$applyHeavyWeaponEffects(CallbackInfo ci) {
        // The double cast is needed because the mixin class is not a Player at compile time.
        Player player = (Player)(Object) this;
        if (player.level().isClientSide()) return;

        // Update effects every 20 ticks (1 second) — avoids excessive effect churn.
        if (player.tickCount % 20 != 0) return;

        // Effects are refreshed every 20 ticks with a 40-tick duration, so they never lapse while
        // the weapon is held. Nothing removes them on a switch: they run out 21–40 ticks after the
        // last refresh.
        if (player.getServer() == null) return;

        // Only the main hand counts; a Heavy Weapon in the off hand grants nothing.
        ItemStack held = player.getMainHandItem();

        // No weapon in hand at all — nothing to do.
        if (held.isEmpty()) return;

        Registry<Enchantment> enchRegistry = player.getServer().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        Holder.Reference<Enchantment> heavyEntry =
                enchRegistry.getHolder(ModEnchantments.HEAVY_WEAPON).orElse(null);
        if (heavyEntry == null) return;

        // Any level above zero gives the same effects, since the level value itself is not used.
        boolean hasHeavyWeapon = held.getEnchantments()
                .getLevel(heavyEntry) > 0;

        // ── Not holding a Heavy Weapon ────────────────────────────────────────
        if (!hasHeavyWeapon) return;

        // ── Holding a Heavy Weapon — apply Strength V (amplifier 4) ───────────
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 4, false, true, true));

        // ── Apply Slowness I (amplifier 0) while held ─────────────────────────
        // Reapplied each check cycle to extend duration without removing it.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, false, true, true));
    }

}
