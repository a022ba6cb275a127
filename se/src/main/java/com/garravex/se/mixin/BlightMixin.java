/*
 * Adds Wither to a living entity after a player hits it with a main-hand weapon carrying the
 * Blight enchantment. The hook runs once magic absorption has produced the final damage amount. It
 * then checks that the attacker is a player on the server holding an item, looks up Blight in the
 * server's enchantment registry, and scales the effect's duration by the enchantment level.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class BlightMixin {
    /**
     * The return value is read but never changed, so this hook only adds the effect.
     */
    @Inject(method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F", at = @At("RETURN"))
    private void se$blight(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        // Hits fully absorbed down to zero apply no Wither.
        if (cir.getReturnValue() <= 0.0F) {
            return;
        }
        // Damage from mobs or the environment stops here.
        if (!(source.getEntity() instanceof Player attacker)) {
            return;
        }
        // The effect is added only on the server, so client-side handling of the hit returns here.
        if (attacker.level().isClientSide()) {
            return;
        }

        if (attacker.getServer() == null) {
            return;
        }
        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) {
            return;
        }
        Registry<Enchantment> enchRegistry = attacker.getServer()
                .registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) {
            return;
        }

        Holder.Reference<Enchantment> entry = enchRegistry
                .getHolder(ModEnchantments.BLIGHT)
                .orElse(null);
        if (entry == null) {
            return;
        }

        // A weapon without Blight reads as level 0, which the check below rejects.
        int level = weapon.getEnchantments()
                .getLevel(entry);
        if (level <= 0) {
            return;
        }

        // This is the entity taking the damage, not the attacker.
        LivingEntity target = (LivingEntity) (Object) this;
        // 3 seconds of Wither per level
        int durationTicks = level * 60;
        // Example: level 2 gives 2 × 60 = 120 ticks of Wither at amplifier 0, which is Wither I.
        // The flags mark the effect as not ambient, with particles and an icon shown.
        target.addEffect(new MobEffectInstance(
                MobEffects.WITHER,
                durationTicks,
                0,
                false,
                true,
                true));
    }
}
