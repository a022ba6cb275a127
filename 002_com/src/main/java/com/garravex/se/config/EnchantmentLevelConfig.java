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
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads and caches per-enchantment max-level overrides from a JSON config file.
 *
 * File location: config/se_enchantment_levels.json
 *
 * Format:
 * {
 * "max_levels": {
 * "se:berserker": 5,
 * "se:fatal_blow": 4
 * }
 * }
 *
 * Only entries listed here are overridden. All other enchantments keep their
 * original Minecraft max levels.
 */
public final class EnchantmentLevelConfig {

    /**
     * Pretty printing keeps the written file hand-editable, and with HTML escaping off, characters
     * such as '<', '>' and '=' are written literally, not as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private static final String CONFIG_FILE = "se_enchantment_levels.json";

    /** Config file location and cached config data; loaded on init. */
    private static Path configPath;
    /**
     * Null until init runs; getMaxLevel then reports -1 for every id.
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
     * Returns the configured max level for an enchantment by its registry id
     * string (e.g. {@code "se:berserker"}), or {@code -1} if no override is set.
     */
    public static int getMaxLevel(String enchantmentId) {
        if (cachedData == null)
            return -1;
        Integer override = cachedData.max_levels.get(enchantmentId);
        // Zero or negative values count as unset, so setting an entry to 0 disables that override
        // instead of capping the level at 0.
        return (override != null && override > 0) ? override : -1;
    }

    // ── Loading ─────────────────────────────────────────────────────────────────

    private static Data load() {
        // Without init there is no file to read or write, so defaults live only in memory.
        if (configPath == null)
            return defaults();

        if (!Files.exists(configPath)) {
            SapphicsEnchantments.LOGGER.info("[EnchantmentLevels] Config not found, creating default at {}", configPath);
            Data data = defaults();
            // Writes the defaults out as an editable template; a failed write is only logged and
            // the defaults are still used.
            save(data);
            return data;
        }

        try (Reader reader = Files.newBufferedReader(configPath)) {
            Data data = GSON.fromJson(reader, Data.class);
            // An empty file parses to null instead of throwing.
            if (data == null) {
                SapphicsEnchantments.LOGGER.warn("[EnchantmentLevels] Config was empty, using defaults.");
                return defaults();
            }
            // Ensures the map exists before mergeDefaults writes into it.
            if (data.max_levels == null)
                data.max_levels = new LinkedHashMap<>();
            // Missing default ids are re-added on every load, so deleting a line does not remove
            // that override; setting it to 0 or less does. Values already in the file are never
            // overwritten.
            boolean changed = mergeDefaults(data);
            if (changed) {
                save(data);
                SapphicsEnchantments.LOGGER.info("[EnchantmentLevels] Added new enchantment entries to config.");
            }
            SapphicsEnchantments.LOGGER.info("[EnchantmentLevels] Loaded config from {}", configPath);
            return data;
        } catch (IOException | JsonParseException e) {
            SapphicsEnchantments.LOGGER.error("[EnchantmentLevels] Failed to read config, using defaults.", e);
            return defaults();
        }
    }

    /**
     * Replaces the whole file with the serialized data; failures are only logged, and the caller
     * keeps its in-memory copy.
     */
    private static void save(Data data) {
        if (configPath == null)
            return;
        try {
            // Creates the config folder first, in case it does not exist yet.
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            SapphicsEnchantments.LOGGER.error("[EnchantmentLevels] Failed to save config.", e);
        }
    }

    /**
     * Merges any enchantment entries present in {@link #defaults()} but missing
     * from the loaded {@code data}. Returns true if any entry was added.
     */
    private static boolean mergeDefaults(Data data) {
        Data def = defaults();
        boolean changed = false;
        for (Map.Entry<String, Integer> entry : def.max_levels.entrySet()) {
            // Only the key's presence is checked, so an entry with any value, including 0 or null,
            // is kept as the user wrote it.
            if (!data.max_levels.containsKey(entry.getKey())) {
                data.max_levels.put(entry.getKey(), entry.getValue());
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Insertion order sets the order of entries in a newly written file. An id added here reaches
     * existing config files on their next load through mergeDefaults.
     */
    private static Data defaults() {
        Data d = new Data();
        d.max_levels = new LinkedHashMap<>();
        d.max_levels.put("se:berserker",        5);
        d.max_levels.put("se:brittle",          3);
        d.max_levels.put("se:fatal_blow",       3);
        d.max_levels.put("se:curse_of_dullness", 5);
        d.max_levels.put("se:earthshatter",      3);
        d.max_levels.put("se:frostbite",          3);
        d.max_levels.put("se:gale_force",          3);
        d.max_levels.put("se:lifesteal",          5);
        d.max_levels.put("se:magic_protection",   5);
        d.max_levels.put("se:midas_touch",        7);
        d.max_levels.put("se:phantom_step",        3);
        d.max_levels.put("se:plague",           3);
        d.max_levels.put("se:rebound",            3);
        d.max_levels.put("se:ricochet",           3);
        d.max_levels.put("se:second_wind",        3);
        d.max_levels.put("se:thunderstrike",      3);
        d.max_levels.put("se:wisdom",             5);
        return d;
    }

    // ── Data model ───────────────────────────────────────────────────────────────

    static final class Data {
        Map<String, Integer> max_levels = new LinkedHashMap<>();
    }
}
