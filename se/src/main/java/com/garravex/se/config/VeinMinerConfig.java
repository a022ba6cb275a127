package com.garravex.se.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.garravex.se.SapphicsEnchantments;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Loads and caches the vein miner allowed-blocks list from a JSON config file.
 *
 * File location: config/se_veinminer.json
 *
 * Format:
 * {
 * "enabled": true,
 * "max_blocks": 64,
 * "cancel_on_sneak": true,
 * "auto_add_new_ores": true,
 * "ores": ["minecraft:coal_ore", ...]
 * }
 *
 * <p>
 * <b>Auto-population:</b> Call {@link #scrapeAndAddOreBlocks()} after all
 * registries are fully populated to automatically discover vanilla and
 * modded ores whose registry path contains {@code _ore}. Discovered ores are
 * added to the config automatically so new modded ores work without manual
 * intervention.
 * </p>
 */
public final class VeinMinerConfig {

    /**
     * Same settings as the level config, so both files are written in the same readable style.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private static final String CONFIG_FILE = "se_veinminer.json";

    /** Config file location and cached config data; loaded on init. */
    private static Path configPath;
    /**
     * Null until init runs; the getters then return their fallbacks, and no block counts as ore.
     */
    private static Data cachedData;

    // ── Public API ───────────────────────────────────────────────────────────────

    /**
     * Loads the config from the given config directory, creating it if missing.
     */
    public static void init(Path configDir) {
        configPath = configDir.resolve(CONFIG_FILE);
        cachedData = load();
    }

    /**
     * Returns {@code true} if the given block is in the configured ore list.
     */
    public static boolean isOreBlock(Block block) {
        if (cachedData == null)
            return false;
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        // Compares against the full "namespace:path" string, e.g. "minecraft:iron_ore"; the list
        // is scanned on every call.
        return cachedData.ores.contains(id.toString());
    }

    /** The maximum number of blocks to chain-break. */
    public static int getMaxBlocks() {
        // The 64 fallback matches defaultData. Values read from the file are returned without a
        // range check.
        return cachedData != null ? cachedData.max_blocks : 64;
    }

    /** Whether sneaking cancels an active chain break. */
    public static boolean isCancelOnSneak() {
        // Before init this is false, although a freshly written file would hold true.
        return cachedData != null && cachedData.cancel_on_sneak;
    }

    /** Whether the enchantment is enabled. */
    public static boolean isEnabled() {
        // Before init this is false, although a freshly written file would hold true.
        return cachedData != null && cachedData.enabled;
    }

    /**
     * Scrapes BuiltInRegistries.BLOCK for blocks whose registry path contains
     * {@code _ore} and adds them to the ores list. Call this after all
     * registries are populated, so newly registered modded ores are
     * automatically discovered.
     *
     * <p>
     * Discovered ores are added to both the in-memory list and the
     * JSON config file.
     * </p>
     */
    public static void scrapeAndAddOreBlocks() {
        // Requires init to have loaded data and auto_add_new_ores on; otherwise it does nothing
        // and writes nothing.
        if (cachedData == null || !cachedData.auto_add_new_ores)
            return;

        boolean changed = false;

        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);

            // Substring test on the path only, ignoring the namespace. Both "iron_ore" and
            // "deepslate_iron_ore" match, while "ancient_debris" never does and stays listed only
            // through the defaults. The contains check keeps repeated scrapes from adding
            // duplicates.
            if (id.getPath().contains("_ore") && !cachedData.ores.contains(id.toString())) {
                cachedData.ores.add(id.toString());
                changed = true;
                SapphicsEnchantments.LOGGER.debug("[VeinMiner] Auto-added ore block: {}", id);
            }
        }

        // The file is rewritten only when something new was found. An ore the user removed is
        // added back on the next start if its path matches.
        if (changed) {
            save(cachedData);
            SapphicsEnchantments.LOGGER.info("[VeinMiner] Config updated with new ore blocks. Saved to {}", configPath);
        }
    }

    // ── Loading ─────────────────────────────────────────────────────────────────

    private static Data load() {
        if (configPath == null)
            return defaultData();

        if (!Files.exists(configPath)) {
            SapphicsEnchantments.LOGGER.info("[VeinMiner] Config not found, creating default at {}", configPath);
            Data data = defaultData();
            // Writes a template file; if the write fails, the defaults are still used for this
            // session.
            save(data);
            return data;
        }

        try (Reader reader = Files.newBufferedReader(configPath)) {
            Data data = GSON.fromJson(reader, Data.class);
            // An empty file parses to null instead of throwing.
            if (data == null) {
                SapphicsEnchantments.LOGGER.warn("[VeinMiner] Config was empty, using defaults.");
                return defaultData();
            }
            // Ensures the list exists for isOreBlock and the scrape.
            if (data.ores == null)
                data.ores = new ArrayList<>();
            SapphicsEnchantments.LOGGER.info("[VeinMiner] Loaded config from {}", configPath);
            return data;
        } catch (IOException | JsonParseException e) {
            SapphicsEnchantments.LOGGER.error("[VeinMiner] Failed to read config, using defaults.", e);
            return defaultData();
        }
    }

    private static void save(Data data) {
        if (configPath == null)
            return;
        try {
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            SapphicsEnchantments.LOGGER.error("[VeinMiner] Failed to save config.", e);
        }
    }

    /**
     * Must stay in step with the Data field initializers and the getMaxBlocks fallback of 64.
     */
    private static Data defaultData() {
        var d = new Data();
        d.enabled = true;
        d.max_blocks = 64;
        d.cancel_on_sneak = true;
        d.auto_add_new_ores = true;
        // Wrapped in an ArrayList because List.of is immutable and the scrape appends to this
        // list.
        d.ores = new ArrayList<>(List.of(
                "minecraft:coal_ore",
                "minecraft:deepslate_coal_ore",
                "minecraft:iron_ore",
                "minecraft:deepslate_iron_ore",
                "minecraft:copper_ore",
                "minecraft:deepslate_copper_ore",
                "minecraft:gold_ore",
                "minecraft:deepslate_gold_ore",
                "minecraft:redstone_ore",
                "minecraft:deepslate_redstone_ore",
                "minecraft:emerald_ore",
                "minecraft:deepslate_emerald_ore",
                "minecraft:lapis_ore",
                "minecraft:deepslate_lapis_ore",
                "minecraft:diamond_ore",
                "minecraft:deepslate_diamond_ore",
                "minecraft:nether_gold_ore",
                "minecraft:nether_quartz_ore",
                "minecraft:ancient_debris"));
        return d;
    }

    // ── Data model ───────────────────────────────────────────────────────────────

    private static final class Data {
        /**
         * Field names are the JSON keys as written, so renaming a field changes the file format.
         */
        boolean enabled = true;
        int max_blocks = 64;
        boolean cancel_on_sneak = true;
        boolean auto_add_new_ores = true;
        List<String> ores = new ArrayList<>();
    }
}
