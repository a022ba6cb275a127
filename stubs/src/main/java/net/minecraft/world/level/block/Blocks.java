// Stand-in for the host (Minecraft 1.21.1): the vanilla blocks that the jobs name, with their loot.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class Blocks {

    public static final Block AIR = register("air", null);
    /**
     * Any break gives cobblestone here; Minecraft needs a pickaxe, and silk touch yields stone
     * itself.
     */
    public static final Block STONE = register("stone", Items.COBBLESTONE);
    public static final Block COAL_ORE = register("coal_ore", Items.COAL);
    public static final Block IRON_ORE = register("iron_ore", Items.RAW_IRON);
    public static final Block DIAMOND_ORE = register("diamond_ore", Items.DIAMOND);

    private Blocks() {}

    private static Block register(String name, Item drop) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), new Block(drop));
    }
}
