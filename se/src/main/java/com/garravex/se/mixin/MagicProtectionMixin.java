package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Injects at RETURN of {@link LivingEntity#getDamageAfterMagicAbsorb} to reduce magic
 * damage by 10 % per Magic Protection level, capped at 80 %.
 * Sums magic protection levels across all four armor slots.
 */
@Mixin(LivingEntity.class)
public abstract class MagicProtectionMixin {

    /**
     * Only the path of the damage type key is compared. A type from any namespace whose path is
     * one of these counts as magic.
     */
    private static final Set<String> MAGIC_TYPES = Set.of(
        "magic",           // Direct magic damage, e.g. instant damage
        "indirect_magic",  // Magic damage caused through another entity
        "dragon_breath",   // Ender dragon breath cloud
        "wither",          // Wither effect
        "thorns",
        "sonic_boom"
    );

    /**
     * Reduce magic damage by the total magic-protection levels on the victim.
     *
     * @param source damage source
     * @param amount original damage
     * @param cir callback return value container
     */
    @Inject(
        method = "getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
        at = @At("RETURN"),
        cancellable = true
    )
    private void se$magicProtection(DamageSource source, float amount,
                                    CallbackInfoReturnable<Float> cir) {
        // This checks the incoming amount, not the already reduced return value. The reduction
        // itself is applied to the return value below.
        if (amount <= 0.0f) return;
        if (!isMagicDamage(source)) return;

        LivingEntity self = (LivingEntity)(Object) this;
        // Levels are summed over all worn armour. For example, four pieces at Lv2 give 8, which
        // already reaches the 80 % cap.
        int totalLevel = getTotalMagicProtectionLevel(self);
        if (totalLevel <= 0) return;

        // 10 % per summed level across all armor pieces
        float reductionFraction = Math.min(totalLevel * 0.10f, 0.8f); // capped at 80%
        // For example, a total of 3 gives 30 % off, so 10 damage becomes 7. A total of 8 or more
        // is capped, so 10 becomes 2.
        float reduced = cir.getReturnValue() * (1f - reductionFraction);
        cir.setReturnValue(reduced);
    }

    /**
     * Sum magic-protection levels across all armor pieces.
     *
     * @param entity target entity
     * @return summed enchantment level
     */
    private static int getTotalMagicProtectionLevel(LivingEntity entity) {
        // Without a server (the client side) the total is 0, so damage is reduced only on the
        // server.
        if (entity.getServer() == null) return 0;
        Registry<Enchantment> enchRegistry = entity.getServer().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return 0;
        Holder.Reference<Enchantment> entry =
                enchRegistry.getHolder(ModEnchantments.MAGIC_PROTECTION).orElse(null);
        if (entry == null) return 0;

        int total = 0;
        // Empty slots contribute level 0, so missing pieces need no special case.
        for (ItemStack armorStack : entity.getArmorSlots()) {
            total += EnchantmentHelper.getEnchantmentsForCrafting(armorStack).getLevel(entry);
        }
        return total;
    }

    /**
     * Detects magic-type damage by checking whether the {@link DamageSource} type key path
     * is one of {@link #MAGIC_TYPES}.
     *
     * @param source damage source
     * @return true if considered magic damage
     */
    private static boolean isMagicDamage(DamageSource source) {
        // A damage type held without a registry key unwraps to empty and is treated as non-magic.
        return source.typeHolder().unwrapKey()
                .map(key -> MAGIC_TYPES.contains(key.location().getPath()))
                .orElse(false);
    }
}
