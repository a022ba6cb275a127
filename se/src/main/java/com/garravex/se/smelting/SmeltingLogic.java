package com.garravex.se.smelting;

import com.garravex.se.enchantment.ModEnchantments;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.phys.AABB;

/**
 * Stateless logic that converts dropped {@link ItemEntity}s at a position to their smelted
 * versions when the breaking tool carries the smelting enchantment.
 *
 * <h2>Algorithm</h2>
 *
 * <ol>
 *   <li>Check the main-hand tool carries the smelting enchantment (level &gt; 0).
 *   <li>Skip if the tool also has {@code minecraft:silk_touch} — silk touch keeps the raw block.
 *   <li>Collect all {@link ItemEntity}s within the block's box inflated by 0.5 blocks.
 *   <li>For each stack, look up the first matching {@link RecipeType#SMELTING} recipe. Results are
 *       cached per {@link Item} in the recipe cache, so RecipeManager lookups are not repeated
 *       for every drop of the same item.
 *   <li>Replace the dropped stack's contents with the smelted output, multiplied by the stack size.
 * </ol>
 *
 * <h2>Recursion safety</h2>
 *
 * This method mutates existing {@link ItemEntity} objects in-place; it does not spawn new entities,
 * so there is no recursion risk.
 */
public final class SmeltingLogic {

  private SmeltingLogic() {
    // utility — no instances
  }

  /**
   * Smelt all {@link ItemEntity}s near {@code pos} that the player received from breaking the
   * block at {@code pos} with a smelting tool.
   *
   * @param world the server world containing {@code pos}
   * @param pos the position of the block that was just broken
   * @param player the player who broke the block (used for tool and registry access)
   */
  public static void smeltDropsAt(
      final ServerLevel world,
      final BlockPos pos,
      final ServerPlayer player
  ) {
    // A fresh cache per call means each single-block break pays for its own recipe lookups.
    smeltDropsAt(world, pos, player, new HashMap<>());
  }

  /**
   * Smelt all {@link ItemEntity}s near {@code pos} using a caller-supplied recipe cache.
   *
   * <p>Passing a shared {@code recipeCache} across successive calls allows the vein miner to reuse
   * smelted results between blocks, avoiding repeated {@link RecipeManager} lookups for the same
   * ore type.
   *
   * @param world the server world containing {@code pos}
   * @param pos the position of the block that was just broken
   * @param player the player who broke the block (used for tool and registry access)
   * @param recipeCache pre-seeded or initially empty recipe cache; mutated by this method
   */
  public static void smeltDropsAt(
      final ServerLevel world,
      final BlockPos pos,
      final ServerPlayer player,
      final Map<Item, ItemStack> recipeCache
  ) {
    // Without a server there is no registry or recipe manager to read, so the drops are left
    // unchanged.
    if (player == null || player.getServer() == null) {
      return;
    }

    final ItemStack tool = player.getMainHandItem();
    if (tool.isEmpty()) {
      return;
    }

    // Resolve the smelting enchantment holder from the current server's registry
    final Registry<Enchantment> enchRegistry =
        player.getServer().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
    if (enchRegistry == null) {
      return;
    }

    final Holder.Reference<Enchantment> smeltingEntry =
        enchRegistry.getHolder(ModEnchantments.SMELTING).orElse(null);
    // If the smelting entry is absent from this server's registry, no tool can carry it, so
    // nothing is smelted.
    if (smeltingEntry == null) {
      return;
    }

    // Check that the tool actually has the smelting enchantment
    final ItemEnchantments enchantments = tool.getEnchantments();
    if (enchantments.getLevel(smeltingEntry) <= 0) {
      return;
    }

    // Skip if silk touch is also present — silk touch is meant to pick up raw blocks
    final ResourceKey<Enchantment> silkKey = ResourceKey.create(
        Registries.ENCHANTMENT,
        ResourceLocation.withDefaultNamespace("silk_touch")
    );
    final Holder.Reference<Enchantment> silkEntry =
        enchRegistry.getHolder(silkKey).orElse(null);
    // If silk touch is missing from the registry, only the smelting check decides.
    if (silkEntry != null && enchantments.getLevel(silkEntry) > 0) {
      return;
    }

    // Collect all loose ItemEntities around the broken position
    final AABB searchBox = new AABB(pos).inflate(0.5);
    // The block's unit cube is grown by 0.5 on every side, so a block at (0,0,0) searches
    // (-0.5,-0.5,-0.5) to (1.5,1.5,1.5). Loose items from neighbouring positions inside that box
    // are converted too. Already-removed entities are skipped.
    final List<ItemEntity> dropped = world.getEntitiesOfClass(
        ItemEntity.class,
        searchBox,
        e -> !e.isRemoved()
    );
    if (dropped.isEmpty()) {
      return;
    }

    final HolderLookup.Provider lookup = player.getServer().registryAccess();
    final RecipeManager recipeManager = player.getServer().getRecipeManager();

    for (final ItemEntity itemEntity : dropped) {
      final ItemStack original = itemEntity.getItem();
      if (original.isEmpty()) {
        continue;
      }

      final Item key = original.getItem();

      // Use cached smelted result (may be EMPTY if no recipe exists for this item)
      final ItemStack smeltedOne;
      if (recipeCache.containsKey(key)) {
        smeltedOne = recipeCache.get(key);
      } else {
        // Only one item is matched, so the cached result is the output per input item whatever the
        // stack size.
        final SingleRecipeInput input = new SingleRecipeInput(original.copyWithCount(1));
        final Optional<RecipeHolder<SmeltingRecipe>> match =
            recipeManager.getRecipeFor(RecipeType.SMELTING, input, world);
        smeltedOne = match.isPresent()
            ? match.get().value().assemble(input, lookup)
            : ItemStack.EMPTY;
        // Cache even empty results so we don't repeat the lookup for the same item type
        recipeCache.put(key, smeltedOne.copy());
      }

      if (smeltedOne.isEmpty()) {
        continue;
      }

      // The output scales per input item. For example, 3 items with a 1-per-item recipe give 3,
      // and with a 2-per-item recipe give 6.
      final ItemStack result = smeltedOne.copyWithCount(smeltedOne.getCount() * original.getCount());
      // The existing entity's stack is replaced in place, so no new entity is spawned.
      itemEntity.setItem(result);
    }
  }
}
