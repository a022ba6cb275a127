// Stand-in for the host (Minecraft 1.21.1): a block and its loot: getDrops, then BlockDropsEvent on NeoForge.EVENT_BUS, then the
// item entities spawn (dropResources); a player's break drops through playerDestroy.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

public class Block {

    private final Item drop;
    private final int count;
    private final BlockState defaultState = new BlockState(this);

    /** A block that drops one of the given item (nothing for null). */
    public Block(Item drop) {
        this(drop, 1);
    }

    /** A block that drops count of the given item. */
    public Block(Item drop, int count) {
        this.drop = drop;
        this.count = count;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity entity, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        // Each drop is the block's fixed item and count, whatever the tool or entity; Minecraft
        // rolls the block's loot table instead.
        Item item = state.getBlock().drop;
        if (item != null) drops.add(new ItemStack(item, state.getBlock().count));
        return drops;
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity,
                                     Entity entity, ItemStack tool) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : getDrops(state, serverLevel, pos, blockEntity, entity, tool)) {
            drops.add(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5, stack));
        }
        NeoForge.EVENT_BUS.post(new BlockDropsEvent(serverLevel, pos, state, blockEntity, drops, entity, tool));
        // Added even if a listener canceled the event; NeoForge spawns none in that case.
        drops.forEach(level::addFreshEntity);
    }

    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity,
                              ItemStack tool) {
        // Minecraft also awards the mined-block statistic and food exhaustion here; this stub only
        // drops.
        dropResources(state, level, pos, blockEntity, player, tool);
    }
}
