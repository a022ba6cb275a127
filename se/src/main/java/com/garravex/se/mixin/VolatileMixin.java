/*
 * Lets a living entity with Volatile armor answer damage with a magic burst, on the server only.
 * After positive damage, the highest Volatile level on the four armor slots sets both the chance
 * of a burst and its damage, and the burst hurts every other living entity in a box around the
 * victim. A static flag marks when a burst is running, so the hurt calls it makes do not start
 * further bursts.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Volatile: when you take damage, if Volatile I-III on armor,
 * deal AoE Magic damage within 3 blocks for Level*2.
 * Chance scales: I=20%, II=40%, III=60%.
 */
@Mixin(LivingEntity.class)
public abstract class VolatileMixin {

    /**
     * Static, so it is shared by every entity; true only while a burst's hurt calls run.
     */
    private static boolean se$burstActive = false;

    @Inject(
        method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
        at = @At("RETURN")
    )
    private void se$volatile(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        // Skip if this is our own burst damage
        if (se$burstActive) return;
        if (cir.getReturnValue() <= 0) return;

        LivingEntity self = (LivingEntity) (Object) this;
        if (self.level().isClientSide()) return;
        if (self.getServer() == null) return;

        Registry<Enchantment> enchRegistry = self.getServer().registryAccess()
            .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        Holder.Reference<Enchantment> entry = enchRegistry.getHolder(ModEnchantments.VOLATILE).orElse(null);
        if (entry == null) return;

        // Find max level across armor slots
        int maxLevel = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack armor = self.getItemBySlot(slot);
            if (!armor.isEmpty()) {
                int lvl = EnchantmentHelper.getEnchantmentsForCrafting(armor).getLevel(entry);
                if (lvl > maxLevel) maxLevel = lvl;
            }
        }
        if (maxLevel <= 0) return;

        // Chance: 20% per level
        float chance = maxLevel * 0.2f;
        // nextFloat returns a value in [0, 1), so at level II the burst fires when the roll is
        // below 0.4, about 40% of the time.
        if (self.getRandom().nextFloat() >= chance) return;

        // Deal magic damage to everything within 3 blocks
        if (!(self.level() instanceof ServerLevel world)) return;
        // The unit box of the victim's block grows by 3 on every side, giving a 7-block cube.
        AABB aoe = new AABB(self.blockPosition()).inflate(3.0);
        List<LivingEntity> nearby = world.getEntitiesOfClass(LivingEntity.class, aoe, e -> e != self && e.isAlive());

        // Level II deals 4 magic damage to each target.
        float burstDamage = maxLevel * 2.0f;
        DamageSource burstSource = world.damageSources().magic();

        // Hurting a target may run its getDamageAfterMagicAbsorb and so reach this hook again; the
        // flag makes those calls return early, so one burst cannot chain into others.
        se$burstActive = true;
        try {
            for (LivingEntity target : nearby) {
                target.hurt(burstSource, burstDamage);
            }
        } finally {
            // Resetting in finally keeps an exception from leaving the flag set and blocking every
            // later burst.
            se$burstActive = false;
        }
    }
}
