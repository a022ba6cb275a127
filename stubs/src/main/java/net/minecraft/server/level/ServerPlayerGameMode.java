// Stand-in for the host (Minecraft 1.21.1): a player's block breaking, in the game's order: playerWillDestroy, removeBlock,
// tool.mineBlock, then playerDestroy, which drops the block's loot.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Skips Minecraft's game-mode and correct-tool checks, so playerDestroy drops loot for any removed
 * block.
 */
public class ServerPlayerGameMode {

    public ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        BlockState removedState = block.playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        ItemStack tool = player.getMainHandItem();
        ItemStack toolCopy = tool.copy();
        tool.mineBlock(level, removedState, pos, player);
        if (removed) {
            block.playerDestroy(level, player, pos, removedState, blockEntity, toolCopy);
        }
        return true;
    }
}
