/*
 * Checks the two JSON config loaders against files in a JUnit temp folder. They must write
 * defaults when no file exists, read and merge edits, and fall back to defaults on empty or broken
 * JSON. A separate test covers the setup step that scrapes registered ores into the vein-miner
 * list. Each init reloads the state the static getters read, so tests call init after every file
 * change, and restore re-reads the real config folder so later tests see normal settings.
 */
package com.garravex.se;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.garravex.se.config.EnchantmentLevelConfig;
import com.garravex.se.config.VeinMinerConfig;
import com.google.gson.JsonParser;

import dev.architectury.platform.Platform;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    private static final MinecraftServer SERVER = TestHost.SERVER;

    @TempDir
    Path dir;

    @AfterEach
    void restore() {
        EnchantmentLevelConfig.init(Platform.getConfigFolder());
        VeinMinerConfig.init(Platform.getConfigFolder());
    }

    @Test
    void levelConfigWritesMergesAndFallsBack() throws Exception {
        Path file = dir.resolve("se_enchantment_levels.json");
        // With no file present, init writes the defaults, which the next line reads back as raw
        // JSON.
        EnchantmentLevelConfig.init(dir);
        var written = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("max_levels");
        assertEquals(7, written.get("se:midas_touch").getAsInt());
        assertEquals(written.size(), EnchantmentLevelConfig.getAllLevels().size());
        // An id absent from the level list yields -1.
        assertEquals(-1, EnchantmentLevelConfig.getMaxLevel("se:vein_miner"));

        Files.writeString(file, "{\"max_levels\": {\"se:berserker\": 0, \"se:lifesteal\": 9, \"other:x\": 2}}");
        EnchantmentLevelConfig.init(dir);
        // A stored 0 stays in the map and the file, but getMaxLevel reports -1 for it. Unknown ids
        // such as other:x are kept, and missing mod ids such as se:brittle are filled with their
        // default and written back.
        assertEquals(-1, EnchantmentLevelConfig.getMaxLevel("se:berserker"));
        assertEquals(0, EnchantmentLevelConfig.getAllLevels().get("se:berserker"));
        assertEquals(9, EnchantmentLevelConfig.getMaxLevel("se:lifesteal"));
        assertEquals(2, EnchantmentLevelConfig.getMaxLevel("other:x"));
        assertEquals(3, EnchantmentLevelConfig.getMaxLevel("se:brittle"));
        String merged = Files.readString(file);
        assertTrue(merged.contains("\"se:berserker\": 0") && merged.contains("\"se:brittle\": 3"), merged);

        // An empty file and a truncated object both fall back to Berserker's default of 5. The
        // truncated file stays unchanged on disk; the empty file's contents are not checked.
        for (String bad : new String[] {"", "{\"max_levels\": {\"se:berserker\": 2,"}) {
            Files.writeString(file, bad);
            EnchantmentLevelConfig.init(dir);
            assertEquals(5, EnchantmentLevelConfig.getMaxLevel("se:berserker"));
            if (!bad.isEmpty()) assertEquals(bad, Files.readString(file));
        }
    }

    @Test
    void veinMinerConfigWrittenEditedAndFallsBack() throws Exception {
        Path file = dir.resolve("se_veinminer.json");
        // null means no file at all. For it, an empty file and broken JSON, the defaults must
        // hold; init runs twice so the second pass reads whatever the first left behind.
        for (String content : new String[] {null, "", "{\"enabled\": false,"}) {
            if (content != null) Files.writeString(file, content);
            VeinMinerConfig.init(dir);
            VeinMinerConfig.init(dir);
            assertTrue(VeinMinerConfig.isEnabled() && VeinMinerConfig.isCancelOnSneak());
            assertEquals(64, VeinMinerConfig.getMaxBlocks());
            assertTrue(VeinMinerConfig.isOreBlock(Blocks.DIAMOND_ORE));
            assertFalse(VeinMinerConfig.isOreBlock(Blocks.STONE));
        }

        Files.writeString(file, "{\"enabled\": false, \"max_blocks\": 5, \"cancel_on_sneak\": false, \"ores\": [\"minecraft:stone\"]}");
        VeinMinerConfig.init(dir);
        assertFalse(VeinMinerConfig.isEnabled() || VeinMinerConfig.isCancelOnSneak());
        assertEquals(5, VeinMinerConfig.getMaxBlocks());
        assertTrue(VeinMinerConfig.isOreBlock(Blocks.STONE));
        assertFalse(VeinMinerConfig.isOreBlock(Blocks.DIAMOND_ORE));

        // A null ore list leaves no ore blocks rather than restoring the default list.
        Files.writeString(file, "{\"ores\": null}");
        VeinMinerConfig.init(dir);
        assertFalse(VeinMinerConfig.isOreBlock(Blocks.DIAMOND_ORE));
    }

    @Test
    void setupScrapeHonoursAutoAddNewOres() throws Exception {
        // A block from another namespace, registered before setup, makes the scrape visible with
        // and without auto_add_new_ores.
        Block lead = Registry.register(BuiltInRegistries.BLOCK, "othermod:lead_ore", new Block(Items.RAW_IRON));
        Path file = dir.resolve("se_veinminer.json");
        String off = "{\"auto_add_new_ores\": false, \"ores\": []}";
        Files.writeString(file, off);
        VeinMinerConfig.init(dir);
        // Loading and running common setup again performs the ore scrape against the config just
        // read.
        Launcher.commonSetup(Launcher.loadMod());
        assertFalse(VeinMinerConfig.isOreBlock(lead) || VeinMinerConfig.isOreBlock(Blocks.IRON_ORE));
        // With the flag off, neither the foreign ore nor vanilla iron ore is added, and the file
        // is not rewritten.
        assertEquals(off, Files.readString(file));

        Files.writeString(file, "{\"auto_add_new_ores\": true, \"ores\": []}");
        VeinMinerConfig.init(dir);
        Launcher.commonSetup(Launcher.loadMod());
        assertTrue(VeinMinerConfig.isOreBlock(lead) && VeinMinerConfig.isOreBlock(Blocks.IRON_ORE));
        assertTrue(Files.readString(file).contains("\"othermod:lead_ore\""));
    }
}
