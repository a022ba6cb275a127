/*
 * Tests the client-facing side: config max levels reaching a joining player through the sync
 * packet, the creative tab's books, and the enchantment descriptions added under tooltip lines.
 * The level config and the synced levels are both static, so restore resets them after every test.
 * levels writes a config file into the per-test temp folder and reloads from it. Creative tab
 * contents are rebuilt through Launcher.buildCreativeTabs after each config or sync change.
 */
package com.garravex.se;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import com.garravex.se.config.EnchantmentLevelConfig;
import com.garravex.se.enchantment.ModEnchantments;
import com.garravex.se.network.EnchantmentLevelSyncPacket;
import com.garravex.se.network.SyncedEnchantmentLevels;
import com.garravex.se.tooltip.EnchantmentTooltipRegistry;

import dev.architectury.platform.Platform;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.fml.loading.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {

    private static final MinecraftServer SERVER = TestHost.SERVER;

    /**
     * JUnit injects a new temporary folder for each test.
     */
    @TempDir
    Path dir;

    @AfterEach
    void restore() {
        EnchantmentLevelConfig.init(Platform.getConfigFolder());
        SyncedEnchantmentLevels.clear();
    }

    /**
     * The argument becomes the max_levels value; levels("{\"se:berserker\": 2}") writes
     * {"max_levels": {"se:berserker": 2}}. init then merges in every missing default key.
     */
    private void levels(String json) throws Exception {
        Files.writeString(dir.resolve("se_enchantment_levels.json"), "{\"max_levels\": " + json + "}");
        EnchantmentLevelConfig.init(dir);
    }

    @Test
    void joiningPlayerGetsConfigLevelsThroughTheSyncPacket() throws Exception {
        // Wisdom 0 counts as unset for getMaxLevel, and 300 is above any default.
        levels("{\"se:berserker\": 300, \"se:wisdom\": 0}");
        // Cleared first so that any value read afterwards can only have come from the join.
        SyncedEnchantmentLevels.clear();
        // Creating a player performs the join that sends the sync packet.
        TestHost.player(TestHost.level());
        assertEquals(300, SyncedEnchantmentLevels.getMaxLevel("se:berserker"));
        // Brittle is absent from the file, so the merged default of 3 is synced.
        assertEquals(3, SyncedEnchantmentLevels.getMaxLevel("se:brittle"));

        var packet = EnchantmentLevelSyncPacket.of(EnchantmentLevelConfig.getAllLevels());
        // getAllLevels still holds wisdom at 0, and the packet drops it, leaving one entry fewer.
        assertEquals(EnchantmentLevelConfig.getAllLevels().size() - 1, packet.levels().size());
        assertFalse(packet.levels().containsKey("se:wisdom"));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        EnchantmentLevelSyncPacket.CODEC.encode(buf, packet);
        assertEquals(packet, EnchantmentLevelSyncPacket.CODEC.decode(buf));
        // Decoding must consume every encoded byte.
        assertEquals(0, buf.readableBytes());

        // load removes the null entry, and the merge then restores berserker's default of 5, which
        // the next join syncs over the earlier 300.
        levels("{\"se:berserker\": null, \"se:wisdom\": 2}");
        TestHost.player(TestHost.level());
        assertEquals(5, SyncedEnchantmentLevels.getMaxLevel("se:berserker"));
    }

    @Test
    void creativeTabHoldsEveryBookUpToSyncedThenConfigThenRegistryMax() throws Exception {
        // Cleared so no synced level overrides config or registry limits.
        SyncedEnchantmentLevels.clear();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.parse("se:enchantments"));
        Launcher.buildCreativeTabs(SERVER);
        assertEquals("Enchantments", tab.getDisplayName().getString());
        assertTrue(tab.getIconItem().is(Items.ENCHANTED_BOOK));
        var registry = SERVER.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        Map<ResourceKey<Enchantment>, List<Integer>> expected = new HashMap<>();
        // Expects every se enchantment to appear once per level from 1 to its registry max.
        registry.registryKeySet().stream().filter(key -> key.location().getNamespace().equals("se")).forEach(key ->
                expected.put(key, IntStream.rangeClosed(1, registry.get(key).getMaxLevel()).boxed().toList()));
        assertEquals(38, expected.size());
        assertEquals(expected, books(tab));

        levels("{\"se:berserker\": 2, \"se:wisdom\": 0}");
        Launcher.buildCreativeTabs(SERVER);
        assertEquals(List.of(1, 2), books(tab).get(ModEnchantments.BERSERKER));
        assertEquals(5, books(tab).get(ModEnchantments.WISDOM).size());
        // A synced 4 takes precedence over the config's 2.
        SyncedEnchantmentLevels.set(Map.of("se:berserker", 4));
        Launcher.buildCreativeTabs(SERVER);
        assertEquals(4, books(tab).get(ModEnchantments.BERSERKER).size());
    }

    /**
     * Groups the stored levels by enchantment key. A book holding several enchantments adds to
     * each of their lists.
     */
    private static Map<ResourceKey<Enchantment>, List<Integer>> books(CreativeModeTab tab) {
        Map<ResourceKey<Enchantment>, List<Integer>> books = new HashMap<>();
        for (ItemStack book : tab.getDisplayItems()) {
            book.get(DataComponents.STORED_ENCHANTMENTS).entrySet().forEach(e -> books.computeIfAbsent(
                    e.getKey().unwrapKey().orElseThrow(), k -> new ArrayList<>()).add(e.getIntValue()));
        }
        return books;
    }

    @Test
    void tooltipsGetDescriptionsUnderEnchantmentLines() {
        ItemStack sword = TestHost.enchanted(Items.DIAMOND_SWORD, ModEnchantments.BERSERKER, 1, ModEnchantments.LIFESTEAL, 2);
        // Each enchantment line is followed by its description from the language file.
        assertEquals(List.of("Diamond Sword", "Berserker I", desc("berserker"), "Lifesteal II", desc("lifesteal")), lines(sword));
        assertEquals(List.of("Diamond Sword"), lines(new ItemStack(Items.DIAMOND_SWORD)));
        assertEquals(List.of("Enchanted Book", "Wisdom II", "Experience gained is multiplied by 1.6."), lines(book(2)));
        try {
            // The custom provider returns lines only at level 2. The empty list it gives at level
            // 1 falls back to the language description, as 769 checks.
            EnchantmentTooltipRegistry.register(ModEnchantments.WISDOM,
                    level -> level == 2 ? List.of(Component.literal("Custom")) : List.of());
            assertEquals("Custom", lines(book(2)).get(2));
            assertEquals(desc("wisdom"), lines(book(1)).get(2));
        } finally {
            // The registry is static, so a provider that is empty at every level is put back,
            // which falls back to the description.
            EnchantmentTooltipRegistry.register(ModEnchantments.WISDOM, level -> List.of());
        }
    }

    private static ItemStack book(int level) {
        return EnchantedBookItem.createForEnchantment(new EnchantmentInstance(TestHost.enchantment(ModEnchantments.WISDOM), level));
    }

    private static String desc(String path) {
        return Language.getInstance().getOrDefault("enchantment.se." + path + ".desc");
    }

    private static List<String> lines(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }
}
