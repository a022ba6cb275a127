/*
 * Declares the mod's enchantment registry keys as public static final constants. Each key is built
 * from the enchantment registry, the mod namespace and a path. A key only names an entry; the
 * enchantment must exist in the registry for the key to resolve. ModCreativeTab reads these
 * constants by reflection, so every public static ResourceKey field added here produces
 * creative-tab books with no other change. A field made private or non-static is skipped without
 * any message.
 */
package com.garravex.se.enchantment;

import com.garravex.se.SapphicsEnchantments;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Central registry of all enchantment ResourceKeys for this mod.
 *
 * This class is used by:
 *   - ModCreativeTab to emit enchanted books for each registered level
 */
public final class ModEnchantments {

    /**
     * Only static constants live here, and ModCreativeTab reads them with a null receiver, so no
     * instance is ever needed.
     */
    private ModEnchantments() {}

    /**
     * VEIN_MINER has no entry in the EnchantmentLevelConfig defaults. Unless the synced map or a
     * line added by the user gives a positive level, the creative tab takes its book count from
     * the registry's own max level.
     */
    public static final ResourceKey<Enchantment> VEIN_MINER      = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "vein_miner"));
    /**
     * SOULBOUND and RUNES_OF_REPAIR are also absent from the config defaults, so they take their
     * book count from the registry max level.
     */
    public static final ResourceKey<Enchantment> SOULBOUND       = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "soulbound"));
    public static final ResourceKey<Enchantment> RUNES_OF_REPAIR = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "runes_of_repair"));
    /**
     * Its ID "se:magic_protection" matches a config default of 5, so the creative tab shows books
     * for levels 1 to 5 unless the server syncs a different value.
     */
    public static final ResourceKey<Enchantment> MAGIC_PROTECTION = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "magic_protection"));

    // Curse
    public static final ResourceKey<Enchantment> CURSE_OF_DULLNESS = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "curse_of_dullness"));

    /**
     * SMELTING, SENTRY and HEAVY_WEAPON have no config defaults either. If the registry lacks one
     * of these keys, enchLookup.get is empty and the creative tab adds no books for it, without
     * logging anything.
     */
    public static final ResourceKey<Enchantment> SMELTING    = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "smelting"));
    public static final ResourceKey<Enchantment> SENTRY      = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "sentry"));
    public static final ResourceKey<Enchantment> HEAVY_WEAPON= ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "heavy_weapon"));

    /**
     * MIDAS_TOUCH has the highest config default, 7, which gives seven creative-tab books, one for
     * each level from 1 to 7.
     */
    public static final ResourceKey<Enchantment> MIDAS_TOUCH  = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "midas_touch"));
    public static final ResourceKey<Enchantment> LIFESTEAL    = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "lifesteal"));
    public static final ResourceKey<Enchantment> THUNDERSTRIKE= ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "thunderstrike"));
    /**
     * MAGNETIC is the only key in this group without a config default, so its book count comes
     * from the registry max level.
     */
    public static final ResourceKey<Enchantment> MAGNETIC     = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "magnetic"));
    /**
     * Each path must match its config key exactly. key.location().toString() yields "se:berserker"
     * here, and that string is looked up in both the synced map and the config map; a spelling
     * difference would make both lookups miss and fall back to the registry max.
     */
    public static final ResourceKey<Enchantment> BERSERKER    = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "berserker"));
    public static final ResourceKey<Enchantment> RICOCHET     = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "ricochet"));
    public static final ResourceKey<Enchantment> SECOND_WIND  = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "second_wind"));
    public static final ResourceKey<Enchantment> FROSTBITE    = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "frostbite"));
    public static final ResourceKey<Enchantment> EARTHSHATTER = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "earthshatter"));
    public static final ResourceKey<Enchantment> PHANTOM_STEP = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "phantom_step"));
    public static final ResourceKey<Enchantment> REBOUND      = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "rebound"));
    public static final ResourceKey<Enchantment> PLAGUE       = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "plague"));
    public static final ResourceKey<Enchantment> GALE_FORCE   = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "gale_force"));
    /**
     * WISDOM defaults to 5 in the config. An entry of 0 or less in the file makes getMaxLevel
     * return -1, so the creative tab uses the registry max instead.
     */
    public static final ResourceKey<Enchantment> WISDOM       = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "wisdom"));

    /**
     * Every key from here down to BEHEAD has a config default. Most of them are 3, so most show
     * three books unless a value is synced or configured.
     */
    public static final ResourceKey<Enchantment> FATAL_BLOW  = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "fatal_blow"));
    public static final ResourceKey<Enchantment> BRITTLE     = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "brittle"));
    public static final ResourceKey<Enchantment> VOID_STRIKE = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "void_strike"));
    public static final ResourceKey<Enchantment> EXECUTIONER = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "executioner"));
    public static final ResourceKey<Enchantment> DEFLECTION  = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "deflection"));

    public static final ResourceKey<Enchantment> BLIGHT  = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "blight"));
    public static final ResourceKey<Enchantment> HASTE = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "haste"));
    public static final ResourceKey<Enchantment> SWIFTNESS = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "swiftness"));
    public static final ResourceKey<Enchantment> POISON_TIP  = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "poison_tip"));
    /**
     * IRON_WILL defaults to 4, the only level-4 entry among the config defaults.
     */
    public static final ResourceKey<Enchantment> IRON_WILL = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "iron_will"));
    public static final ResourceKey<Enchantment> BATTLE_HARDENED = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "battle_hardened"));
    public static final ResourceKey<Enchantment> WARDING = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "warding"));
    public static final ResourceKey<Enchantment> VENGEANCE = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "vengeance"));
    public static final ResourceKey<Enchantment> VOLATILE = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "volatile"));
    public static final ResourceKey<Enchantment> TEMPERED = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "tempered"));
    /**
     * BEHEAD defaults to 1 in the config, so the creative tab shows a single level-1 book for it.
     */
    public static final ResourceKey<Enchantment> BEHEAD = ResourceKey.create(
            Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "behead"));
}
