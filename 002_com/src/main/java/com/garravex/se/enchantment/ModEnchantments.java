package com.garravex.se.enchantment;

import com.garravex.se.SapphicsEnchantments;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Registry keys for all Sapphics Enchantments.
 */
public final class ModEnchantments {

    /**
     * No instances; this class only holds static keys.
     */
    private ModEnchantments() {
    }

    // Vein miner enchantment
    public static final ResourceKey<Enchantment> VEIN_MINER =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "vein_miner"));

    // Soulbound enchantment
    public static final ResourceKey<Enchantment> SOULBOUND =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "soulbound"));

    // Runes of repair enchantment
    public static final ResourceKey<Enchantment> RUNES_OF_REPAIR =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "runes_of_repair"));

    // Magic protection enchantment
    public static final ResourceKey<Enchantment> MAGIC_PROTECTION =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "magic_protection"));

    // Curse of dullness enchantment
    public static final ResourceKey<Enchantment> CURSE_OF_DULLNESS =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "curse_of_dullness"));

    // Smelting enchantment
    public static final ResourceKey<Enchantment> SMELTING =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "smelting"));

    /**
     * Creating a key registers nothing; a lookup by it finds an enchantment only if one is
     * registered under se:sentry. This id has no default max-level entry, so it changes only if
     * the user adds "se:sentry" to the level config.
     */
    public static final ResourceKey<Enchantment> SENTRY =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "sentry"));

    /**
     * No default max-level entry exists for se:heavy_weapon; it is overridden only if the user
     * adds one.
     */
    public static final ResourceKey<Enchantment> HEAVY_WEAPON =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "heavy_weapon"));

    /**
     * The level config default for se:midas_touch is 7, applied only when that differs from the
     * enchantment's own max.
     */
    public static final ResourceKey<Enchantment> MIDAS_TOUCH =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "midas_touch"));

    /**
     * Overrides match on the id string, so this path must stay equal to "se:lifesteal" in the
     * level config, where the default is 5.
     */
    public static final ResourceKey<Enchantment> LIFESTEAL =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "lifesteal"));

    /**
     * The level config default for se:thunderstrike is 3.
     */
    public static final ResourceKey<Enchantment> THUNDERSTRIKE =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "thunderstrike"));

    /**
     * No default max-level entry exists for se:magnetic.
     */
    public static final ResourceKey<Enchantment> MAGNETIC =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "magnetic"));

    /**
     * The level config default for se:berserker is 5.
     */
    public static final ResourceKey<Enchantment> BERSERKER =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "berserker"));

    // Ricochet enchantment
    public static final ResourceKey<Enchantment> RICOCHET =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "ricochet"));

    // Second wind enchantment
    public static final ResourceKey<Enchantment> SECOND_WIND =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "second_wind"));

    // Frostbite enchantment
    public static final ResourceKey<Enchantment> FROSTBITE =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "frostbite"));

    // Earthshatter enchantment
    public static final ResourceKey<Enchantment> EARTHSHATTER =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "earthshatter"));

    // Phantom step enchantment
    public static final ResourceKey<Enchantment> PHANTOM_STEP =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "phantom_step"));

    // Rebound enchantment
    public static final ResourceKey<Enchantment> REBOUND =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "rebound"));

    // Plague enchantment
    public static final ResourceKey<Enchantment> PLAGUE =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "plague"));

    // Gale force enchantment
    public static final ResourceKey<Enchantment> GALE_FORCE =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "gale_force"));

    // Wisdom enchantment
    public static final ResourceKey<Enchantment> WISDOM =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "wisdom"));

    // Fatal blow enchantment
    public static final ResourceKey<Enchantment> FATAL_BLOW =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "fatal_blow"));

    // Brittle enchantment
    public static final ResourceKey<Enchantment> BRITTLE =
            ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.fromNamespaceAndPath(SapphicsEnchantments.MOD_ID, "brittle"));

}
