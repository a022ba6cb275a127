// Stand-in for the host (Minecraft 1.21.1): a block's stored data (none of the blocks here has any).
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
