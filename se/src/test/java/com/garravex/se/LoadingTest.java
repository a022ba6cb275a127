/*
 * Checks what loading the mod on the test host leaves behind: config files in the platform folder,
 * an ore scraped during setup, the creative tab and the drop handler on the game event bus. It
 * then checks that a configured maximum level reaches the registry while a server runs and is
 * undone when it stops.
 */
package com.garravex.se;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.garravex.se.config.EnchantmentLevelConfig;
import com.garravex.se.enchantment.ModEnchantments;

import dev.architectury.platform.Platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {

    private static final MinecraftServer SERVER = TestHost.SERVER;

    @Test
    void modLoadsWithConfigsTabHandlerAndSetup() throws Exception {
        Path config = Platform.getConfigFolder();
        assertTrue(Files.exists(config.resolve("se_enchantment_levels.json")));
        // postInit ran through enqueueWork: the ore registered before setup was scraped and saved.
        assertTrue(Files.readString(config.resolve("se_veinminer.json")).contains("\"othermod:tin_ore\""));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.parse("se:enchantments")) != null);

        // The machine handler is on the game bus: a non-player break with a smelting tool smelts.
        var level = TestHost.level();
        var drops = new ArrayList<>(List.of(new ItemEntity(level, 0, 0, 0, new net.minecraft.world.item.ItemStack(Items.RAW_IRON))));
        // A zombie breaks iron ore holding a Smelting pickaxe. The handler edits the posted drop
        // list in place, so the raw iron must now be an iron ingot.
        NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, new BlockPos(0, 0, 0), Blocks.IRON_ORE.defaultBlockState(),
                null, drops, TestHost.mob(level, EntityType.ZOMBIE, 0, 0, 0),
                TestHost.enchanted(Items.DIAMOND_PICKAXE, ModEnchantments.SMELTING, 1)));
        assertTrue(drops.get(0).getItem().is(Items.IRON_INGOT));
    }

    @Test
    void maxLevelOverriddenAtServerStartAndClearedAtStop(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("se_enchantment_levels.json"), "{\"max_levels\": {\"se:berserker\": 7}}");
        EnchantmentLevelConfig.init(dir);
        try {
            // A newly started server reads the config just written to the temp folder, so
            // Berserker's maximum becomes 7; after stop it returns to its default 5.
            MinecraftServer server = Launcher.startServer();
            Enchantment berserker = server.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT)
                    .get(ModEnchantments.BERSERKER);
            assertEquals(7, berserker.getMaxLevel());
            server.stop();
            assertEquals(5, berserker.getMaxLevel());
        } finally {
            // Re-reading the platform config folder restores normal levels for later tests, even
            // when an assertion above failed.
            EnchantmentLevelConfig.init(Platform.getConfigFolder());
        }
    }
}
