/*
 * When a player damages a living entity with an Earthshatter weapon, deals a share of that hit to
 * other living entities around the target. The injector only reads getDamageAfterMagicAbsorb's
 * result and never changes it. The splash reuses the original damage source, so each nearby mob
 * takes damage credited to the same attacker.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class EarthshatterMixin {

    /**
     * Set while splash damage is applied; each nested hurt call reaches this same injector on the
     * nearby mob, and without the flag every splash would splash again from there.
     */
    private static boolean se$shattering = false;

    @Inject(method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F", at = @At("RETURN"))
    private void se$earthshatter(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        if (se$shattering) return;
        
        float finalDamage = cir.getReturnValue();
        if (finalDamage <= 0.0f) return;

        if (!(source.getEntity() instanceof Player attacker)) return;
        if (attacker.level().isClientSide()) return;
        if (attacker.getServer() == null) return;

        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) return;

        Registry<Enchantment> enchRegistry =
                attacker.getServer().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;
        Holder.Reference<Enchantment> entry =
                enchRegistry.getHolder(ModEnchantments.EARTHSHATTER).orElse(null);
        if (entry == null) return;

        int level = weapon.getEnchantments().getLevel(entry);
        if (level <= 0) return;

        LivingEntity primaryTarget = (LivingEntity) (Object) this;
        
        if (!(primaryTarget.level() instanceof ServerLevel world)) return;

        double radius = 2.0 + level; // e.g., Level 1 = 3 blocks, Level 5 = 7 blocks
        // The box starts as the target's one-block cell and grows by the radius on every side, so
        // level 1 covers a 7-block-wide cube around it.
        AABB searchBox = new AABB(primaryTarget.blockPosition()).inflate(radius);
        
        List<LivingEntity> nearby = world.getEntitiesOfClass(LivingEntity.class, searchBox, 
            e -> e != primaryTarget && e != attacker && e.isAlive());

        if (nearby.isEmpty()) return;

        // Deal 30% of the final damage instantly to each nearby mob
        float splash = finalDamage * 0.3f;
        
        // Example: a 10-damage hit deals 3 to each mob in range.
        se$shattering = true;
        try {
            for (LivingEntity mob : nearby) {
                mob.hurt(source, splash);
            }
        } finally {
            // Reset in finally so an exception from hurt cannot leave splashing switched off for
            // later hits.
            se$shattering = false;
        }
    }
}
