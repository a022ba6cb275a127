/*
 * On the client, adds description lines from EnchantmentTooltipRegistry beneath each enchantment's
 * name in an item's tooltip. It first builds a map from each enchantment's displayed name to its
 * descriptions. It then walks the finished vanilla tooltip and inserts the matching descriptions
 * after every line whose text equals one of those names.
 */
package com.garravex.se.mixin;

import com.garravex.se.tooltip.EnchantmentTooltipRegistry;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@OnlyIn(Dist.CLIENT)
@Mixin(ItemStack.class)
public abstract class EnchantmentTooltipMixin {

    @Inject(method = "getTooltipLines(Lnet/minecraft/world/item/Item$TooltipContext;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/TooltipFlag;)Ljava/util/List;", at = @At("RETURN"), cancellable = true)
    private void se$insertEnchantmentDescriptions(Item.TooltipContext context, Player player, TooltipFlag type, CallbackInfoReturnable<List<Component>> cir) {
        ItemStack self = (ItemStack) (Object) this;
        if (self.isEmpty()) return;

        ItemEnchantments enchants = self.getEnchantments();
        if (enchants.isEmpty()) {
            // Falls back to the stored-enchantments component so enchanted books also get
            // descriptions; the component can be absent, hence the null check below.
            enchants = self.get(DataComponents.STORED_ENCHANTMENTS);
        }
        if (enchants == null || enchants.isEmpty()) return;

        // Map each enchantment's display line to its descriptions
        Map<String, List<Component>> descByName = new LinkedHashMap<>();
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchants.entrySet()) {
            Holder<Enchantment> enchEntry = entry.getKey();
            int level = entry.getIntValue();
            var id = enchEntry.unwrapKey().map(k -> k.location()).orElse(null);
            // Holders without a registry key cannot be looked up by id and are skipped.
            if (id == null) continue;
            List<Component> descs = EnchantmentTooltipRegistry.getTooltip(id, level);
            if (!descs.isEmpty()) {
                String nameStr = Enchantment.getFullname(enchEntry, level).getString();
                // Keys are the plain text vanilla shows for the name, so two entries rendering to
                // the same text keep only the later list.
                descByName.put(nameStr, descs);
            }
        }
        if (descByName.isEmpty()) return;

        List<Component> original = cir.getReturnValue();
        int extraLines = descByName.values().stream().mapToInt(List::size).sum();
        List<Component> result = new ArrayList<>(original.size() + extraLines);

        for (Component line : original) {
            result.add(line);
            // Matching is by text alone: if the tooltip hides enchantment names, nothing is
            // inserted, and any other line with identical text also gets the descriptions.
            List<Component> descs = descByName.get(line.getString());
            if (descs != null) {
                result.addAll(descs);
            }
        }

        cir.setReturnValue(result);
    }
}
