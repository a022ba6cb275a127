/*
 * Keeps a map of max levels per enchantment in a JSON file in the config folder, and init loads it
 * once into a static cache. When the file is missing, load writes the built-in defaults. Otherwise
 * it strips null entries and appends any default IDs the file lacks, saving only if something was
 * added. If the file cannot be read or parsed, load falls back to the defaults and leaves the file
 * as it is. getMaxLevel supplies the creative tab's fallback level, and getAllLevels supplies the
 * map sent to joining players.
 */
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
import java.util.Objects;

/**
 * Reads/writes config/se_enchantment_levels.json.
 *
 * Example:
 * { "max_levels": { "se:berserker": 5, "se:brittle": 3, ... } }
 */
public final class EnchantmentLevelConfig {

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private static final String CONFIG_FILE = "se_enchantment_levels.json";
    /**
     * Both stay null until init runs; until then getMaxLevel returns -1 and getAllLevels returns
     * an empty map.
     */
    private static Path configPath;
    private static Data cachedData;

    static final class Data {
        /**
         * Gson uses the field name as the JSON key, so renaming the field changes the file format;
         * the LinkedHashMap keeps entries in insertion order when they are saved.
         */
        Map<String, Integer> max_levels = new LinkedHashMap<>();
    }

    /**
     * The path must be set before load runs, because load reads configPath; calling init again
     * re-reads the file and replaces the cache.
     */
    public static void init(Path configDir) {
        configPath = configDir.resolve(CONFIG_FILE);
        cachedData = load();
    }

    /**
     * Returns the configured max level for the given enchantment ID, or -1 to use the registry default.
     */
    public static int getMaxLevel(String enchantmentId) {
        if (cachedData == null) return -1;
        Integer val = cachedData.max_levels.get(enchantmentId);
        // Values of zero or less also become -1. For example, "se:behead" stored as 0 returns -1
        // and callers move on to the registry max, while stored as 1 it returns 1.
        return (val != null && val > 0) ? val : -1;
    }

    /** Returns all configured overrides. Used to sync to connecting clients. */
    public static Map<String, Integer> getAllLevels() {
        if (cachedData == null) return Map.of();
        // The copy is an unmodifiable snapshot, independent of the cache from which it was made.
        return Map.copyOf(cachedData.max_levels);
    }

    private static Data load() {
        if (configPath == null) return defaults();

        if (!Files.exists(configPath)) {
            SapphicsEnchantments.LOGGER.info("[EnchantmentLevels] Config not found, creating default at {}", configPath);
            Data data = defaults();
            save(data);
            return data;
        }

        try (Reader reader = Files.newBufferedReader(configPath)) {
            Data data = GSON.fromJson(reader, Data.class);
            // Gson returns null for an empty file; the defaults are used in memory, but the empty
            // file is not rewritten.
            if (data == null) {
                SapphicsEnchantments.LOGGER.warn("[EnchantmentLevels] Config was empty, using defaults.");
                return defaults();
            }
            // A file containing only {} leaves max_levels null; it is replaced here so that the
            // merge can still add every default.
            if (data.max_levels == null) data.max_levels = new LinkedHashMap<>();
            // An entry set to null counts as missing, so it cannot reach the join sync's Map.copyOf.
            data.max_levels.values().removeIf(Objects::isNull);

            // Add any new enchantments that aren't in the file yet
            boolean changed = mergeDefaults(data);
            // The file is rewritten only when the merge added keys. For example, a file holding
            // just "se:berserker": 10 gains the other 30 defaults and keeps 10.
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

    private static void save(Data data) {
        if (configPath == null) return;
        try {
            // The config folder is created first in case it does not exist yet; a write failure is
            // only logged, so load still returns its in-memory data.
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            SapphicsEnchantments.LOGGER.error("[EnchantmentLevels] Failed to save config.", e);
        }
    }

    /** Merges new entries from defaults that aren't already in the file. Returns true if changed. */
    private static boolean mergeDefaults(Data data) {
        // Keys already in the file keep the user's value, even 0 or a negative number. Because
        // missing defaults are re-added on every load, deleting a line does not remove an entry;
        // setting it to 0 makes getMaxLevel return -1 instead.
        Data def = defaults();
        boolean changed = false;
        for (var entry : def.max_levels.entrySet()) {
            if (!data.max_levels.containsKey(entry.getKey())) {
                data.max_levels.put(entry.getKey(), entry.getValue());
                changed = true;
            }
        }
        return changed;
    }

    /**
     * A new map is built on every call, so mergeDefaults and callers can change the result without
     * affecting later defaults.
     */
    private static Data defaults() {
        Data d = new Data();
        d.max_levels = new LinkedHashMap<>();
        d.max_levels.put("se:berserker",          5);
        d.max_levels.put("se:brittle",             3);
        d.max_levels.put("se:fatal_blow",          3);
        d.max_levels.put("se:curse_of_dullness",   5);
        d.max_levels.put("se:earthshatter",        3);
        d.max_levels.put("se:frostbite",           3);
        d.max_levels.put("se:gale_force",          3);
        d.max_levels.put("se:lifesteal",           5);
        d.max_levels.put("se:magic_protection",    5);
        d.max_levels.put("se:midas_touch",         7);
        d.max_levels.put("se:phantom_step",        3);
        d.max_levels.put("se:plague",              3);
        d.max_levels.put("se:rebound",             3);
        d.max_levels.put("se:ricochet",            3);
        d.max_levels.put("se:second_wind",         3);
        d.max_levels.put("se:thunderstrike",       3);
        d.max_levels.put("se:wisdom",              5);
        d.max_levels.put("se:blight",              3);
        d.max_levels.put("se:deflection",          3);
        d.max_levels.put("se:executioner",         3);
        d.max_levels.put("se:haste",               3);
        d.max_levels.put("se:swiftness",           3);
        d.max_levels.put("se:void_strike",         3);
        d.max_levels.put("se:poison_tip",          3);
        d.max_levels.put("se:iron_will",           4);
        d.max_levels.put("se:battle_hardened",     3);
        d.max_levels.put("se:warding",             3);
        d.max_levels.put("se:vengeance",           3);
        d.max_levels.put("se:volatile",            3);
        d.max_levels.put("se:tempered",            3);
        d.max_levels.put("se:behead",              1);
        return d;
    }
}
