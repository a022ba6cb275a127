package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sprint-triggered invisibility. Server-side only.
 * After 3 continuous seconds of sprinting with Phantom Step boots, the player gains Invisibility.
 * The invisibility duration is also the cooldown before it can trigger again.
 * Lv I = 3 s, Lv II = 6 s, Lv III and above = 10 s.
 */
@Mixin(Player.class)
public abstract class PhantomStepMixin {

    /** Ticks of continuous sprint before triggering invisibility (3 s × 20 TPS). */
    private static final int SPRINT_THRESHOLD = 60;

    /**
     * This counts consecutive sprinting ticks. It resets on the cooldown, when sprinting stops,
     * and when the enchantment is absent.
     */
    @Unique private int se$sprintTicks    = 0;
    /**
     * While above zero, sprint time is not counted. One trigger therefore needs the full duration
     * plus another 60 sprinting ticks before the next.
     */
    @Unique private int se$phantomCooldown = 0;

    @Inject(method = "tick()V", at = @At("TAIL"))
    /**
     * Track sprint time and apply phantom step when threshold is reached.
     *
     * @param ci callback info
     */
    private void se$phantomStep(CallbackInfo ci) {
        Player player = (Player)(Object) this;
        // The counters live per player and change only on the server.
        if (player.level().isClientSide()) return;
        if (player.getServer() == null) return;

        // Phantom is on cooldown — decrement and skip
        if (se$phantomCooldown > 0) {
            // Sprinting during the cooldown does not count toward the next trigger.
            se$phantomCooldown--;
            se$sprintTicks = 0;
            return;
        }

        if (!player.isSprinting()) {
            se$sprintTicks = 0;
            return;
        }

        // The level is checked on every sprinting tick, so removing the boots mid-sprint restarts
        // the count.
        int level = getPhantomLevel(player);
        if (level <= 0) { se$sprintTicks = 0; return; }

        se$sprintTicks++;
        // The effect fires on the 60th consecutive sprinting tick.
        if (se$sprintTicks < SPRINT_THRESHOLD) return;

        // Threshold reached — grant Invisibility
        se$sprintTicks = 0;
        // Levels above 3 also fall into default, giving 200 ticks.
        int durationTicks = switch (level) {
            case 1 -> 60;    // Lv I   — 3 s
            case 2 -> 120;   // Lv II  — 6 s
            default -> 200;  // Lv III — 10 s
        };

        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, durationTicks, 0, false, true, true));
        // The cooldown equals the duration, so a new Invisibility cannot be granted while the
        // previous one is still running.
        se$phantomCooldown = durationTicks;
    }

    /**
     * Read the Phantom Step level from the player's boots.
     *
     * @param player player entity
     * @return enchantment level (0 when absent)
     */
    private static int getPhantomLevel(Player player) {
        // getServer() is not checked here. The only caller returns earlier when there is no
        // server.
        Registry<Enchantment> enchRegistry = player.getServer().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return 0;
        Holder.Reference<Enchantment> entry =
                enchRegistry.getHolder(ModEnchantments.PHANTOM_STEP).orElse(null);
        if (entry == null) return 0;
        ItemStack boots = player.getInventory().getArmor(EquipmentSlot.FEET.getIndex());
        if (boots.isEmpty()) return 0;
        return EnchantmentHelper.getEnchantmentsForCrafting(boots).getLevel(entry);
    }
}
