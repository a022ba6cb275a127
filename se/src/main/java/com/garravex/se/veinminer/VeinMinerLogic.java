package com.garravex.se.veinminer;

import com.garravex.se.config.VeinMinerConfig;
import com.garravex.se.enchantment.ModEnchantments;
import com.garravex.se.magnetic.MagneticLogic;
import com.garravex.se.midastouch.MidasTouchLogic;
import com.garravex.se.smelting.SmeltingLogic;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared vein mining logic.
 *
 * <p>Block-break hooks call {@link #tryVeinMine} after a block is broken to determine whether
 * additional connected blocks should also be harvested.
 *
 * <h2>Recursion guard</h2>
 *
 * A static {@code veinMining} flag is set {@code true} while this method is executing. Hooks
 * re-fired by the programmatic block breaks can check {@link #isVeinMining()} and return
 * immediately, and a nested {@link #tryVeinMine} call returns at once.
 *
 * <h2>Algorithm</h2>
 *
 * <ol>
 *   <li>Confirm the tool carries the vein miner enchantment.
 *   <li>Confirm the broken block type is an ore block per {@link VeinMinerConfig#isOreBlock}.
 *   <li>BFS from the origin over the 26-connectivity neighbourhood, collecting up to
 * {@link VeinMinerConfig#getMaxBlocks() maxBlocks} position matches.
 *   <li>Pre-resolve Midas Touch, Magnetic, and Smelting enchantment presence once from the
 * starting tool stack.
 *   <li>Create a smelting recipe cache ({@code null} if Smelting is absent).
 *   <li>For each collected block: guard tool durability (abort if at limit), then manually
 * break it (playerWillDestroy + removeBlock + playerDestroy so block loot drops), then run the
 * Smelting, Midas Touch and Magnetic hooks for the enchantments present.
 * </ol>
 */
public final class VeinMinerLogic {

  /**
   * Static recursion guard. Set {@code true} for the duration of {@link #tryVeinMine}.
   */
  private static boolean veinMining = false;

  /**
   * Pre-computed 3×3×3 neighbour offsets, excluding the centre cell (26 entries). Used for
   * 26-connectivity BFS to capture ores joined only by edge or corner diagonals.
   */
  private static final BlockPos[] OFFSETS = buildOffsets();

  private VeinMinerLogic() {}

  // =========================================================================
  // Public API
  // =========================================================================

  /** Returns {@code true} while we are inside a vein-mining run; used by hooks to bail out. */
  public static boolean isVeinMining() {
    return veinMining;
  }

  /**
   * Mine all blocks of the same type connected to {@code origin}, up to {@code maxBlocks} blocks.
   *
   * <ul>
   *   <li>Only fires when the tool carries the vein miner enchantment and the config allows it.
   *   <li>All collected blocks are broken with the <em>same</em> tool in a single call.
   *   <li>Each block follows the {@code playerWillDestroy → removeBlock → playerDestroy} pipeline.
   *   <li>Tool durability is checked before each block; the loop stops once the tool is at its
   *       last point of durability.
   *   <li>If Smelting is present, fresh drops are smelted before the Midas/Magnetic hooks run.
   *   <li>The Magnetic hook runs after the Midas Touch hook.
   * </ul>
   *
   * @param player the player who broke the origin block
   * @param world the server world
   * @param origin position of the block the player just broke
   * @param brokenState the block state of the broken block
   */
  public static void tryVeinMine(
      final ServerPlayer player,
      final ServerLevel world,
      final BlockPos origin,
      final BlockState brokenState
  ) {
    if (!VeinMinerConfig.isEnabled()) {
      return;
    }
    // The flag is a plain static field, so it only catches re-entry on the same thread.
    if (veinMining) {
      return; // recursive call
    }
    // When the config enables this, sneaking limits the break to the single block the player
    // mined.
    if (VeinMinerConfig.isCancelOnSneak() && player.isShiftKeyDown()) {
      return;
    }

    final ItemStack tool = player.getMainHandItem();
    if (!hasVeinMiner(player, tool)) {
      return;
    }

    final Block targetBlock = brokenState.getBlock();
    if (!VeinMinerConfig.isOreBlock(targetBlock)) {
      return;
    }

    // The origin is never in this list because the player already broke it. An empty list means no
    // matching neighbour was found.
    final List<BlockPos> toBreak = collectConnected(world, origin, targetBlock);
    if (toBreak.isEmpty()) {
      return;
    }

    // Pre-resolve enchantment presence once from the starting tool stack; used for all blocks.
    final boolean hasSmelting = hasSmelting(player, tool);
    // These flags are read once before any break, so the per-block hooks do not repeat registry
    // lookups.
    final boolean hasMidas = hasMidasTouch(player, tool);
    final boolean hasMagnetic = hasMagnetic(player, tool);

    // Shared smelting recipe cache across all blocks — avoids re-querying the RecipeManager
    // for the same ore type on every iteration.
    final Map<Item, ItemStack> smeltCache = hasSmelting ? new HashMap<>() : null;

    // The flag is set after every early return and before the first break, so hooks re-fired by
    // these breaks can see it. The finally block clears it even if a break throws.
    veinMining = true;
    try {
      for (final BlockPos pos : toBreak) {
        // Re-check durability before every block.
        if (tool.isEmpty() || tool.getDamageValue() >= tool.getMaxDamage() - 1) {
          break;
        }

        // Validate that the block at this position is still the target block (it may have
        // changed since the BFS collected it).
        final BlockState state = world.getBlockState(pos);
        // An earlier break or hook in this loop may have changed the block at this position.
        if (state.getBlock() != targetBlock) {
          continue;
        }

        // Full break using the player-break pipeline.
        breakBlock(world, player, pos, state, tool);

        // If Smelting is present, convert freshly spawned drops to smelted versions
        // before the Midas/Magnetic hooks run.
        if (hasSmelting) {
          // Smelting runs first so that Midas Touch and Magnetic act on the smelted items. The
          // shared cache avoids repeated lookups for each ore.
          SmeltingLogic.smeltDropsAt(world, pos, player, smeltCache);
        }

        if (hasMidas) {
          MidasTouchLogic.applyAt(world, pos, state, player);
        }
        if (hasMagnetic) {
          // Magnetic runs last, after the other hooks have rewritten the drops.
          MagneticLogic.applyAt(world, pos, player);
        }
      }
    } finally {
      veinMining = false;
    }
  }

  // =========================================================================
  // Internal helpers
  // =========================================================================

  /**
   * Manually replicate the player-break pipeline for a single block position:
   *
   * <ol>
   *   <li>Capture the block entity <em>before</em> removal (passed on to {@code playerDestroy}).
   *   <li>{@code playerWillDestroy}.
   *   <li>{@code world.removeBlock} — removes the block.
   *   <li>{@code playerDestroy} — spawns the loot drops.
   *   <li>{@code tool.mineBlock} — wears the tool as the player's own break does.
   * </ol>
   */
  private static void breakBlock(
      final ServerLevel world,
      final ServerPlayer player,
      final BlockPos pos,
      final BlockState state,
      final ItemStack tool
  ) {
    // This must be read before removeBlock, which clears the block entity at pos; playerDestroy
    // takes it for the loot.
    final BlockEntity blockEntity = world.getBlockEntity(pos);
    state.getBlock().playerWillDestroy(world, pos, state, player);
    // isMoving is false because this is an ordinary removal.
    world.removeBlock(pos, false);
    // Loot is rolled with the passed tool, so the tool's own enchantments apply to every block's
    // drops.
    state.getBlock().playerDestroy(world, player, pos, state, blockEntity, tool);
    // Worn after the loot is rolled, so the drops see the tool as it was before this block.
    tool.mineBlock(world, state, pos, player);
  }

  /**
   * BFS collection of all connected blocks equal to {@code target}, limited to {@code maxBlocks}.
   * Uses 26-connectivity (face + edge + corner neighbours).
   */
  private static List<BlockPos> collectConnected(
      final ServerLevel world,
      final BlockPos origin,
      final Block target
  ) {
    final int maxBlocks = VeinMinerConfig.getMaxBlocks();
    final List<BlockPos> found = new ArrayList<>();
    final Set<BlockPos> visited = new HashSet<>();
    final Deque<BlockPos> queue = new ArrayDeque<>();

    // The origin is marked visited so it is never queued or returned.
    visited.add(origin);

    // Seed the BFS with matching neighbours of the origin (the origin itself is excluded)
    for (final BlockPos offset : OFFSETS) {
      final BlockPos neighbour = origin.offset(offset);
      if (!visited.contains(neighbour) && world.getBlockState(neighbour).getBlock() == target) {
        queue.add(neighbour);
        visited.add(neighbour);
      }
    }

    // The cap counts found blocks, not visited ones. A maxBlocks of 0 or less returns an empty
    // list, and blocks still queued at the cap are dropped.
    while (!queue.isEmpty() && found.size() < maxBlocks) {
      final BlockPos current = queue.poll();
      found.add(current);

      for (final BlockPos offset : OFFSETS) {
        final BlockPos neighbour = current.offset(offset);
        if (!visited.contains(neighbour) && world.getBlockState(neighbour).getBlock() == target) {
          visited.add(neighbour);
          queue.add(neighbour);
        }
      }
    }

    return found;
  }

  /** Returns {@code true} if {@code stack} carries the vein miner enchantment. */
  private static boolean hasVeinMiner(final ServerPlayer player, final ItemStack stack) {
    if (stack.isEmpty()) {
      return false;
    }
    final RegistryAccess.Frozen registryManager = player.getServer().registryAccess();
    // If the registry or the entry is missing, this returns false instead of throwing.
    return registryManager.registry(Registries.ENCHANTMENT)
        .flatMap(reg -> reg.getHolder(ModEnchantments.VEIN_MINER))
        .map(entry -> stack.getEnchantments().getLevel(entry) > 0)
        .orElse(false);
  }

  /** Returns {@code true} if {@code stack} carries the smelting enchantment. */
  private static boolean hasSmelting(final ServerPlayer player, final ItemStack stack) {
    if (stack.isEmpty()) {
      return false;
    }
    final RegistryAccess.Frozen registryManager = player.getServer().registryAccess();
    return registryManager.registry(Registries.ENCHANTMENT)
        .flatMap(reg -> reg.getHolder(ModEnchantments.SMELTING))
        .map(entry -> stack.getEnchantments().getLevel(entry) > 0)
        .orElse(false);
  }

  /** Returns {@code true} if {@code stack} carries the Midas Touch enchantment. */
  private static boolean hasMidasTouch(final ServerPlayer player, final ItemStack stack) {
    if (stack.isEmpty()) {
      return false;
    }
    final RegistryAccess.Frozen registryManager = player.getServer().registryAccess();
    return registryManager.registry(Registries.ENCHANTMENT)
        .flatMap(reg -> reg.getHolder(ModEnchantments.MIDAS_TOUCH))
        .map(entry -> stack.getEnchantments().getLevel(entry) > 0)
        .orElse(false);
  }

  /** Returns {@code true} if {@code stack} carries the Magnetic enchantment. */
  private static boolean hasMagnetic(final ServerPlayer player, final ItemStack stack) {
    if (stack.isEmpty()) {
      return false;
    }
    final RegistryAccess.Frozen registryManager = player.getServer().registryAccess();
    return registryManager.registry(Registries.ENCHANTMENT)
        .flatMap(reg -> reg.getHolder(ModEnchantments.MAGNETIC))
        .map(entry -> stack.getEnchantments().getLevel(entry) > 0)
        .orElse(false);
  }

  /** Returns all 26 non-zero neighbours in a 3×3×3 cube around {@code (0,0,0)}. */
  private static BlockPos[] buildOffsets() {
    final List<BlockPos> offsets = new ArrayList<>(26);
    for (int x = -1; x <= 1; x++) {
      for (int y = -1; y <= 1; y++) {
        for (int z = -1; z <= 1; z++) {
          // Only (0,0,0) is excluded: 27 cells minus the centre gives 26 offsets.
          if (x != 0 || y != 0 || z != 0) {
            offsets.add(new BlockPos(x, y, z));
          }
        }
      }
    }
    return offsets.toArray(new BlockPos[0]);
  }
}
