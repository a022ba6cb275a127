package com.garravex.se.midastouch;

import com.garravex.se.config.VeinMinerConfig;
import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Implements Midas Touch: mined ore blocks have a level-scaled chance of
 * dropping an extra gold ingot at the mined block position.
 */
public final class MidasTouchLogic {

    private MidasTouchLogic() {}

    /**
     * @param world   server level for rolling and dropping
     * @param pos     position of the mined block
     * @param state   state of the mined block
     * @param player  player who mined the block (may be {@code null})
     */
    public static void applyAt(ServerLevel world, BlockPos pos, BlockState state, ServerPlayer player) {
        // Non-ore blocks are turned away before any registry or random work.
        if (!VeinMinerConfig.isOreBlock(state.getBlock())) return;
        // The registry lookup needs the player's server, so a missing player or server ends the
        // check.
        if (player == null || player.getServer() == null) return;

        ItemStack tool = player.getMainHandItem();
        if (tool.isEmpty()) return;

        Registry<Enchantment> enchRegistry =
                player.getServer().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;
        Holder.Reference<Enchantment> midasEntry =
                enchRegistry.getHolder(ModEnchantments.MIDAS_TOUCH).orElse(null);
        if (midasEntry == null) return;

        int level = tool.getEnchantments().getLevel(midasEntry);
        if (level <= 0) return;

        // The chance is never clamped: from level 10 up it reaches 1.0, and since nextFloat() is
        // below 1.0, every ore gives an ingot.
        float chance = level * 0.10f; // Level 1 = 10%, Level 2 = 20%, Level 3 = 30%
        // The roll succeeds only when it is below the chance, e.g. at level 2 a roll of 0.15 drops
        // an ingot.
        if (world.getRandom().nextFloat() >= chance) return;

        // Spawn a gold ingot at the block's position
        double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;
        // At most one ingot per mined block, whatever the level.
        ItemEntity ingot = new ItemEntity(world, cx, cy, cz, new ItemStack(Items.GOLD_INGOT));
        // Horizontal speed falls in [-0.05, 0.05) and vertical in [0.1, 0.2), a small upward pop.
        ingot.setDeltaMovement(
                (world.getRandom().nextDouble() - 0.5) * 0.1,
                world.getRandom().nextDouble() * 0.1 + 0.1,
                (world.getRandom().nextDouble() - 0.5) * 0.1
        );
        world.addFreshEntity(ingot);
    }
}
