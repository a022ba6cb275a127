// Stand-in for the host (Minecraft 1.21.1): the vanilla items that the mod and its jobs name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {

    public static final Item AIR = register("air", new Item());
    public static final Item COBBLESTONE = register("cobblestone", new Item());
    public static final Item COAL = register("coal", new Item());
    public static final Item RAW_IRON = register("raw_iron", new Item());
    public static final Item RAW_COPPER = register("raw_copper", new Item());
    public static final Item DIAMOND = register("diamond", new Item());
    public static final Item IRON_INGOT = register("iron_ingot", new Item());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item());
    public static final Item COPPER_INGOT = register("copper_ingot", new Item());
    /**
     * This item stacks to 64 here because it has no max damage, while enchanted books in Minecraft
     * stack to 1.
     */
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new EnchantedBookItem());
    public static final Item ZOMBIE_HEAD = register("zombie_head", new Item());
    public static final Item SKELETON_SKULL = register("skeleton_skull", new Item());
    public static final Item CREEPER_HEAD = register("creeper_head", new Item());
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new Item());
    public static final Item PIGLIN_HEAD = register("piglin_head", new Item());
    public static final Item PLAYER_HEAD = register("player_head", new Item());
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(1561));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(1561));
    public static final Item BOW = register("bow", new Item(384));
    public static final Item CROSSBOW = register("crossbow", new Item(465));
    public static final Item SHIELD = register("shield", new Item(336));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item(528));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new Item(429));
    public static final Item WOLF_ARMOR = register("wolf_armor", new Item(64));

    private Items() {}

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
