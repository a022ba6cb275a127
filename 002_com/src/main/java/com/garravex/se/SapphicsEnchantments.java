package com.garravex.se;

import com.garravex.se.config.EnchantmentLevelConfig;
import com.garravex.se.config.VeinMinerConfig;
import com.garravex.se.enchantment.EnchantmentLevelOverrides;

import dev.architectury.platform.Platform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * init must run before postInit: the ore scrape in postInit returns without doing anything until
 * the vein miner config has been loaded.
 */
public final class SapphicsEnchantments {

    /**
     * The se namespace also appears as a literal in the config ids such as "se:berserker", so
     * changing this breaks matching of existing config entries.
     */
    public static final String MOD_ID = "se";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Loads configs from disk and registers lifecycle hooks.
     */
    public static void init() {
        // Load veinminer config (JSON)
        VeinMinerConfig.init(Platform.getConfigFolder());

        // Load enchantment level config (JSON)
        EnchantmentLevelConfig.init(Platform.getConfigFolder());

        // Register lifecycle hooks to apply level overrides
        EnchantmentLevelOverrides.init();
    }

    /**
     * Scrapes BuiltInRegistries for ores and updates the config.
     */
    public static void postInit() {
        // Auto-populate veinminer blocks (scans BuiltInRegistries.BLOCK)
        VeinMinerConfig.scrapeAndAddOreBlocks();
    }
}
