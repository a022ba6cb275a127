package com.garravex.se.magnetic;

import com.garravex.se.enchantment.ModEnchantments;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.AABB;

/**
 * Pulls loose drops within a short radius of the mined block into the
 * player's inventory, as though the tool had magnetically grabbed them.
 */
public final class MagneticLogic {

    private MagneticLogic() {}

    /**
     * @param world  the server level where drops either still exist or have
     *               already been spawned
     * @param pos    the position of the mined block
     * @param player the player performing the mine
     */
    public static void applyAt(ServerLevel world, BlockPos pos, ServerPlayer player) {
        // The enchantment registry is reached through the server, so there is nothing to look up
        // without one.
        if (player.getServer() == null) return;
        ItemStack tool = player.getMainHandItem();
        if (tool.isEmpty()) return;

        Registry<Enchantment> enchRegistry =
                player.getServer().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;
        Holder.Reference<Enchantment> magnetEntry =
                enchRegistry.getHolder(ModEnchantments.MAGNETIC).orElse(null);
        if (magnetEntry == null) return;

        // Only whether the tool has Magnetic matters; a higher level does not widen the pull.
        int level = tool.getEnchantments().getLevel(magnetEntry);
        if (level <= 0) return;

        // The one-block box grows 0.75 past each face, giving a 2.5-block cube centred on the
        // mined block.
        AABB searchBox = new AABB(pos).inflate(0.75);
        List<ItemEntity> drops = world.getEntitiesOfClass(ItemEntity.class, searchBox,
                e -> !e.isRemoved());
        if (drops.isEmpty()) return;

        for (ItemEntity itemEntity : drops) {
            // Inventory.add shrinks the stack it is given by what fit, so the copy ends up holding
            // only the leftover.
            ItemStack stack = itemEntity.getItem().copy();
            if (stack.isEmpty()) continue;
            player.getInventory().add(stack);
            // A drop that fit completely is discarded; a partly taken drop stays in the world with
            // only the remainder.
            if (stack.isEmpty()) {
                itemEntity.remove(Entity.RemovalReason.DISCARDED);
            } else {
                itemEntity.setItem(stack);
            }
        }
    }
}
