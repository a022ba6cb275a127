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
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Swiftness: permanent speed effect while wearing boots.
 * Speed I at I, Speed II at II, Speed III at III.
 */
@Mixin(Player.class)
public abstract class SwiftnessMixin {

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void se$applySwiftness(CallbackInfo ci) {
        Player player = (Player) (Object) this;
        // The tickCount check below is per player, so different players refresh on different
        // ticks.
        if (player.level().isClientSide()) return;

        // Only apply periodically to avoid spamming (every 20 ticks = 1 second)
        if (player.tickCount % 20 != 0) return;

        if (player.getServer() == null) return;

        // Only the boots slot counts. Swiftness on other armor does nothing.
        ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
        if (boots.isEmpty()) return;

        Registry<Enchantment> enchRegistry = player.getServer().registryAccess()
            .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        Holder.Reference<Enchantment> entry = enchRegistry.getHolder(ModEnchantments.SWIFTNESS).orElse(null);
        if (entry == null) return;

        int level = EnchantmentHelper.getEnchantmentsForCrafting(boots).getLevel(entry);
        // The 40-tick effect is renewed every 20 ticks, so it never lapses while worn and ends
        // within 2 seconds after the boots come off. A level above III gives amplifier level-1, so
        // level IV gives Speed IV.
        if (level <= 0) return;

        // Apply Speed with level-1 as amplifier (Speed I at I, Speed II at II, Speed III at III)
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, level - 1, false, true, true));
    }
}
