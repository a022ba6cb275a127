package com.garravex.se.neoforge;

import com.garravex.se.config.VeinMinerConfig;
import com.garravex.se.enchantment.ModEnchantments;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * Handles enchantment effects that modify drops of blocks broken by
 * non-player breakers (machines).
 * 
 * - Smelting: Uses vanilla furnace recipes to smelt drops
 * - Midas Touch: Chance of an extra gold ingot when mining ores
 */
public class MachineEnchantmentEventHandler {

    @SubscribeEvent
    public void onBlockDrops(BlockDropsEvent event) {
        // Only null or non-player breakers reach the enchantment logic; player breaks are left
        // alone here.
        if (event.getBreaker() instanceof Player)
            return; // Only handle blocks not broken by a player

        ItemStack tool = event.getTool();
        // An empty tool carries no enchantments, so there is nothing to apply.
        if (tool.isEmpty())
            return;

        ServerLevel world = event.getLevel();
        // Both the enchantment registry and the recipe manager are reached through the server.
        if (world.getServer() == null)
            return;

        var enchRegistry = world.getServer().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null)
            return;

        List<ItemEntity> dropEntities = event.getDrops();

        // =====================================================================
        // SMELTING: Transform drops that have vanilla smelting recipes
        // =====================================================================
        Holder.Reference<Enchantment> smeltEntry = enchRegistry.getHolder(ModEnchantments.SMELTING)
                .orElse(null);
        if (smeltEntry != null && tool.getEnchantments().getLevel(smeltEntry) > 0) {

            // Silk touch takes priority: smelting does not apply.
            ResourceKey<Enchantment> silkKey = ResourceKey.create(
                    Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("silk_touch"));
            // If the tool has silk touch, smelting is skipped and the drops stay as they are.
            Holder.Reference<Enchantment> silkEntry = enchRegistry.getHolder(silkKey).orElse(null);
            boolean hasSilk = silkEntry != null
                    && tool.getEnchantments().getLevel(silkEntry) > 0;

            if (!hasSilk) {
                var lookup = world.getServer().registryAccess();
                var recipeManager = world.getServer().getRecipeManager();
                // Caches one smelting lookup per item type for this event. An empty stack is
                // cached as "no recipe", so later drops of that item also skip the lookup.
                Map<Item, ItemStack> cache = new HashMap<>();
                for (ItemEntity itemEntity : dropEntities) {
                    ItemStack original = itemEntity.getItem();
                    if (original.isEmpty())
                        continue;

                    Item key = original.getItem();
                    ItemStack smeltedOne = cache.computeIfAbsent(key, k -> {
                        // The recipe is matched on a single item and the result is scaled by the
                        // stack size afterwards.
                        var input = new SingleRecipeInput(original.copyWithCount(1));
                        return recipeManager.getRecipeFor(RecipeType.SMELTING, input, world)
                                .map(r -> r.value().assemble(input, lookup))
                                .orElse(ItemStack.EMPTY);
                    });
                    // Scaling example: a recipe result count of 1 and a drop of 3 gives 3 smelted
                    // items. A result count of 2 gives 6.
                    if (smeltedOne.isEmpty())
                        continue;

                    // Replace with the smelted result, scaled by the original count.
                    itemEntity.setItem(smeltedOne.copyWithCount(smeltedOne.getCount() * original.getCount()));
                }
            }
        }

        // =====================================================================
        // MIDAS TOUCH: Chance to get an extra gold ingot when mining ores
        // Level I: 10% chance, II: 20% chance, III: 30% chance
        // =====================================================================
        Holder.Reference<Enchantment> midasEntry = enchRegistry.getHolder(ModEnchantments.MIDAS_TOUCH)
                .orElse(null);
        if (midasEntry != null) {
            int level = tool.getEnchantments().getLevel(midasEntry);

            if (level > 0 && VeinMinerConfig.isOreBlock(event.getState().getBlock())) {
                // Level 3 gives 0.30. Level 10 or higher gives at least 1.0, and then the ingot
                // always drops.
                float chance = level * 0.10f; // 10% per level

                // nextFloat() returns a value in [0, 1), so the chance is used directly as a
                // probability.
                if (world.getRandom().nextFloat() < chance) {
                    // Add a gold ingot drop at the block's center
                    var pos = event.getPos();
                    ItemEntity goldEntity = new ItemEntity(
                            world,
                            pos.getX() + 0.5,
                            pos.getY() + 0.5,
                            pos.getZ() + 0.5,
                            new ItemStack(Items.GOLD_INGOT));
                    // The ingot goes into the event's drop list, so it is handled with the other
                    // drops.
                    dropEntities.add(goldEntity);
                }
            }
        }
    }
}
