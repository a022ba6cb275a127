/*
 * Post-processes the drop list that the static block drop calculation returns when the breaking
 * entity is not a player, including when there is no entity at all, applying two enchantments from
 * the given tool. Smelting replaces each drop with its furnace result unless the tool also has
 * Silk Touch. Midas Touch adds a chance of one gold ingot when the block passes the vein miner
 * config's ore check. Both steps work on one mutable copy of the returned list, and that copy
 * replaces the result only if a step changed it.
 */
package com.garravex.se.mixin;

import com.garravex.se.config.VeinMinerConfig;
import com.garravex.se.enchantment.ModEnchantments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Block.class)
public abstract class BlockGetDropsMixin {
    /**
     * The handler is static to match the static getDrops overload it targets. Injecting at RETURN
     * means the loot result has already been computed and can be read from the callback.
     */
    @Inject(method = "getDrops(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/entity/BlockEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;)Ljava/util/List;", at = @At("RETURN"), cancellable = true)
    private static void se$applyMachineEnchantments(BlockState state, ServerLevel world, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool, CallbackInfoReturnable<List<ItemStack>> cir) {

        // Only applies when the block is not broken by a player
        if (entity instanceof Player) return;

        // An empty tool has no enchantments to apply, so the vanilla drops stand.
        if (tool.isEmpty()) return;

        if (world.getServer() == null) return;
        Registry<Enchantment> enchRegistry = world.getServer()
                .registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        // Editing a copy leaves the original result in place whenever neither enchantment changes
        // anything.
        List<ItemStack> drops = new ArrayList<>(cir.getReturnValue());
        boolean modified = false;

        Holder.Reference<Enchantment> smeltEntry = enchRegistry
                .getHolder(ModEnchantments.SMELTING).orElse(null);

        if (smeltEntry != null && tool.getEnchantments()
                .getLevel(smeltEntry) > 0) {

            // Silk Touch is found by its vanilla registry id. If that id is missing from the
            // registry, the tool is treated as not having it.
            ResourceKey<Enchantment> silkKey = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("silk_touch"));
            Holder.Reference<Enchantment> silkEntry = enchRegistry
                    .getHolder(silkKey).orElse(null);

            boolean hasSilk = silkEntry != null &&
                    tool.getEnchantments()
                            .getLevel(silkEntry) > 0;

            if (!hasSilk) {

                HolderLookup.Provider lookup = world.getServer().registryAccess();
                RecipeManager recipeManager = world.getServer().getRecipeManager();

                // Smelting result per single input item, reused for stacks of the same item
                Map<Item, ItemStack> cache = new HashMap<>();

                for (int i = 0; i < drops.size(); i++) {
                    ItemStack original = drops.get(i);
                    if (original.isEmpty()) continue;

                    var key = original.getItem();
                    // The cache key is the item alone, so every stack of the same item in this
                    // call reuses the first stack's result. Items with no smelting recipe cache
                    // EMPTY and keep their original drop.
                    ItemStack smeltedOne = cache.computeIfAbsent(key, k -> {
                        // The recipe is matched and assembled for a single item, and the result is
                        // scaled by the stack size afterwards.
                        var input = new SingleRecipeInput(original.copyWithCount(1));
                        return recipeManager
                                .getRecipeFor(RecipeType.SMELTING, input, world)
                                .map(r -> r.value().assemble(input, lookup))
                                .orElse(ItemStack.EMPTY);
                    });

                    if (!smeltedOne.isEmpty()) {
                        // For example, 3 raw iron with a 1-ingot result become 1 × 3 = 3 iron
                        // ingots. copyWithCount leaves the cached stack unchanged for later
                        // lookups.
                        drops.set(i, smeltedOne.copyWithCount(
                                smeltedOne.getCount() * original.getCount()));
                        modified = true;
                    }
                }
            }
        }

        Holder.Reference<Enchantment> midasEntry = enchRegistry
                .getHolder(ModEnchantments.MIDAS_TOUCH).orElse(null);
        if (midasEntry != null) {
            int midasLevel = tool.getEnchantments()
                    .getLevel(midasEntry);
            // Midas Touch is checked after smelting and regardless of Silk Touch, so both
            // enchantments can affect the same break.
            if (midasLevel > 0 && VeinMinerConfig.isOreBlock(state.getBlock())) {
                // The chance is 10% per level, so level 3 gives 0.3. At level 10 or higher the
                // chance reaches 1.0, and the roll then always succeeds because nextFloat is below
                // 1.
                float bonusChance = midasLevel * 0.1f;
                if (world.getRandom().nextFloat() < bonusChance) {
                    drops.add(new ItemStack(Items.GOLD_INGOT));
                    modified = true;
                }
            }
        }

        // When nothing changed, the list from the vanilla calculation is returned as it was.
        if (modified) {
            cir.setReturnValue(drops);
        }
    }

}
