/*
 * Tests that blocks broken by a player through destroyBlock, or by a machine through
 * Block.dropResources with a tool, leave the expected blocks, ground drops, inventory contents and
 * tool damage. Each test takes a level and a player from TestHost through world(), and some tests
 * call world() again before a second scenario. breakFirst sets up and performs one player break.
 * The helpers onGround, loose, inInventory and left then count the result. Vein Miner config is
 * static, so the test that changes it restores it in a finally block.
 */
package com.garravex.se;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.garravex.se.config.VeinMinerConfig;
import com.garravex.se.enchantment.ModEnchantments;

import dev.architectury.platform.Platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 11 to 16: blocks broken by a player (destroyBlock) or a machine (dropResources). */
class BlockBreakTest {

    private static final MinecraftServer SERVER = TestHost.SERVER;
    /**
     * Built in the vanilla namespace so it can be passed to TestHost.enchanted alongside the mod's
     * own keys.
     */
    private static final ResourceKey<Enchantment> SILK_TOUCH =
            ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("silk_touch"));
    private static final BlockPos O = new BlockPos(0, 0, 0);
    /** A modded block that drops three raw copper. */
    private static final Block CLUSTER =
            Registry.register(BuiltInRegistries.BLOCK, "othermod:copper_cluster", new Block(Items.RAW_COPPER, 3));

    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void world() {
        // Called by JUnit before each test and also inside tests, so the fields are reassigned
        // mid-test.
        level = TestHost.level();
        player = TestHost.player(level);
    }

    /** The player holds the tool; the block is set at every position; the player breaks the first. */
    private void breakFirst(ItemStack tool, Block block, BlockPos... positions) {
        // Slot 0 is the default selected hotbar slot, so the tool becomes the main-hand item that
        // the break and the damage checks read.
        player.getInventory().items.set(0, tool);
        for (BlockPos pos : positions) level.setBlockAndUpdate(pos, block.defaultBlockState());
        // The break must succeed, because the Vein Miner hook runs only after destroyBlock returns
        // true.
        assertTrue(player.gameMode.destroyBlock(positions[0]));
    }

    /**
     * Sums stack counts over every item entity in the level, so drops left by an earlier break in
     * the same level are counted too.
     */
    private int onGround(Item item) {
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().is(item))
                .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
    }

    /**
     * Counts item entities of any kind rather than item totals, so 0 means nothing was left lying
     * on the ground.
     */
    private long loose() {
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).count();
    }

    /**
     * Reads only the main items list, not armor or offhand.
     */
    private int inInventory(Item item) {
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Counts the given positions that still hold the block, so a result of 0 means all were mined.
     */
    private int left(Block block, BlockPos... positions) {
        int n = 0;
        for (BlockPos pos : positions) n += level.getBlockState(pos).getBlock() == block ? 1 : 0;
        return n;
    }

    /**
     * Face-adjacent blocks along x; line(3) gives (0,0,0), (1,0,0) and (2,0,0).
     */
    private static BlockPos[] line(int n) {
        BlockPos[] line = new BlockPos[n];
        for (int i = 0; i < n; i++) line[i] = new BlockPos(i, 0, 0);
        return line;
    }

    private static ItemStack veinPick() {
        return TestHost.enchanted(Items.DIAMOND_PICKAXE, ModEnchantments.VEIN_MINER, 1);
    }

    @Test
    void veinMinerBreaksTheConnectedOreAcrossDiagonals() {
        // Joined by an edge, then by a corner, then by a face; (5,0,0) is apart.
        BlockPos[] vein = {O, new BlockPos(1, 1, 0), new BlockPos(2, 2, 1), new BlockPos(3, 2, 1)};
        // (5,0,0) is two blocks from (3,2,1) on x, so it touches no vein block.
        level.setBlockAndUpdate(new BlockPos(5, 0, 0), Blocks.IRON_ORE.defaultBlockState());
        // Coal ore touches O by an edge, yet it must survive because only the broken block's kind
        // joins the vein.
        level.setBlockAndUpdate(new BlockPos(0, 1, 1), Blocks.COAL_ORE.defaultBlockState());
        breakFirst(veinPick(), Blocks.IRON_ORE, vein);

        assertEquals(0, left(Blocks.IRON_ORE, vein));
        assertEquals(Blocks.IRON_ORE, level.getBlockState(new BlockPos(5, 0, 0)).getBlock());
        assertEquals(Blocks.COAL_ORE, level.getBlockState(new BlockPos(0, 1, 1)).getBlock());
        // Four ores give one raw iron each.
        assertEquals(4, onGround(Items.RAW_IRON));
        // One point of damage for each of the four mined blocks.
        assertEquals(4, player.getMainHandItem().getDamageValue());
    }

    @Test
    void maxBlocksCapsTheVeinAndDisabledConfigStopsIt(@TempDir Path dir) throws Exception {
        BlockPos[] line = line(6);
        try {
            // Written before init, which reads the file. The ores list decides which blocks count
            // as a vein.
            Files.writeString(dir.resolve("se_veinminer.json"), "{\"max_blocks\": 2, \"ores\": [\"minecraft:iron_ore\"]}");
            VeinMinerConfig.init(dir);
            breakFirst(veinPick(), Blocks.IRON_ORE, line);
            // max_blocks counts the blocks mined beside the one the player broke.
            assertEquals(3, 6 - left(Blocks.IRON_ORE, line));

            // Fresh level and player. breakFirst then places iron again at all six positions.
            world();
            Files.writeString(dir.resolve("se_veinminer.json"), "{\"enabled\": false, \"ores\": [\"minecraft:iron_ore\"]}");
            VeinMinerConfig.init(dir);
            breakFirst(veinPick(), Blocks.IRON_ORE, line);
            // With enabled false only the player's own block breaks, so 5 of 6 remain.
            assertEquals(5, left(Blocks.IRON_ORE, line));
        } finally {
            // Points the static config back at the platform folder so later tests are not limited
            // by this file.
            VeinMinerConfig.init(Platform.getConfigFolder());
        }
    }

    @Test
    void sneakingOrANonOreBreaksOnlyOneBlock() {
        BlockPos[] line = line(3);
        // Sneaking must stop the vein, so only the first of three ores goes.
        player.setShiftKeyDown(true);
        breakFirst(veinPick(), Blocks.IRON_ORE, line);
        assertEquals(2, left(Blocks.IRON_ORE, line));

        player.setShiftKeyDown(false);
        // Stone is not an ore, so only the broken block goes.
        breakFirst(veinPick(), Blocks.STONE, line);
        assertEquals(2, left(Blocks.STONE, line));
    }

    @Test
    void veinMinerRunsSmeltingMidasAndMagneticOnEveryBlock() {
        ItemStack tool = TestHost.enchanted(Items.DIAMOND_PICKAXE, ModEnchantments.VEIN_MINER, 1,
                ModEnchantments.SMELTING, 1, ModEnchantments.MIDAS_TOUCH, 10, ModEnchantments.MAGNETIC, 1);
        // A vein going up: the block above is mined before the player's own drop is smelted or pulled in.
        breakFirst(tool, Blocks.IRON_ORE, O, new BlockPos(0, 1, 0), new BlockPos(0, 2, 0));

        // Each of the three raw iron drops is smelted to an ingot.
        assertEquals(3, inInventory(Items.IRON_INGOT));
        // Midas Touch X adds one gold ingot per ore, three in all.
        assertEquals(3, inInventory(Items.GOLD_INGOT));
        // Nothing unsmelted in the inventory and nothing loose means every drop, gold included,
        // was pulled in.
        assertEquals(0, inInventory(Items.RAW_IRON) + loose());
    }

    @Test
    void smeltingKeepsTheCountAndYieldsToSilkTouch() {
        breakFirst(TestHost.enchanted(Items.DIAMOND_PICKAXE, ModEnchantments.SMELTING, 1), CLUSTER, O);
        // CLUSTER drops three raw copper, and smelting keeps the count at three ingots.
        assertEquals(3, onGround(Items.COPPER_INGOT));
        assertEquals(0, onGround(Items.RAW_COPPER));

        // Fresh level, so the copper ingots above are not counted again.
        world();
        breakFirst(TestHost.enchanted(Items.DIAMOND_PICKAXE, ModEnchantments.SMELTING, 1, SILK_TOUCH, 1), Blocks.IRON_ORE, O);
        assertEquals(1, onGround(Items.RAW_IRON));
        assertEquals(0, onGround(Items.IRON_INGOT));
    }

    @Test
    void midasTouchTenAddsAGoldIngotOnOreOnly() {
        ItemStack tool = TestHost.enchanted(Items.DIAMOND_PICKAXE, ModEnchantments.MIDAS_TOUCH, 10);
        breakFirst(tool, Blocks.IRON_ORE, O);
        assertEquals(1, onGround(Items.GOLD_INGOT));
        assertEquals(1, onGround(Items.RAW_IRON));

        // No world() call, so the gold from the iron break is still on the ground, and the count
        // staying at 1 shows stone added none.
        breakFirst(tool, Blocks.STONE, O);
        assertEquals(1, onGround(Items.GOLD_INGOT));
        assertEquals(1, onGround(Items.COBBLESTONE));
    }

    @Test
    void magneticPullsDropsInAndLeavesWhatDoesNotFit() {
        // Magnetic pulls in what Smelting and Midas Touch made of the drops.
        breakFirst(TestHost.enchanted(Items.DIAMOND_PICKAXE, ModEnchantments.MAGNETIC, 1, ModEnchantments.SMELTING, 1,
                ModEnchantments.MIDAS_TOUCH, 10), Blocks.IRON_ORE, O);
        assertEquals(1, inInventory(Items.IRON_INGOT));
        assertEquals(1, inInventory(Items.GOLD_INGOT));
        assertEquals(0, inInventory(Items.RAW_IRON) + loose());

        // All 36 slots taken: the tool, 63 raw copper with room for one more, and full stacks.
        world();
        ItemStack tool = TestHost.enchanted(Items.DIAMOND_PICKAXE, ModEnchantments.MAGNETIC, 1);
        // Fills the inventory together with the next line: slot 0 holds the tool, slot 1 holds 63
        // raw copper, and slots 2 to 35 hold full cobblestone stacks.
        player.getInventory().items.set(1, new ItemStack(Items.RAW_COPPER, 63));
        for (int i = 2; i < 36; i++) player.getInventory().items.set(i, new ItemStack(Items.COBBLESTONE, 64));
        breakFirst(tool, CLUSTER, O);
        // 63 + 1 = 64, so one of CLUSTER's three copper fits.
        assertEquals(64, inInventory(Items.RAW_COPPER));
        // The other two copper stay on the ground.
        assertEquals(2, onGround(Items.RAW_COPPER));
    }

    @Test
    void machineBreakSmeltsWithTheBreakersToolAndLeavesPlayerBreaksToThePlayerHooks() {
        ItemStack tool = TestHost.enchanted(Items.DIAMOND_PICKAXE, ModEnchantments.SMELTING, 1, ModEnchantments.MIDAS_TOUCH, 10);
        // No block entity, and a zombie stands in as the breaker holding the given tool.
        Block.dropResources(Blocks.IRON_ORE.defaultBlockState(), level, O, null,
                TestHost.mob(level, EntityType.ZOMBIE, 0, 0, 0), tool);
        assertEquals(1, onGround(Items.IRON_INGOT));
        assertEquals(0, onGround(Items.RAW_IRON));
        // Both machine paths (getDrops mixin and drops event) roll Midas Touch on one break.
        assertTrue(onGround(Items.GOLD_INGOT) >= 1);

        world();
        // The same tool on a player break must yield exactly one gold ingot, not the doubled roll
        // allowed above.
        breakFirst(tool, Blocks.IRON_ORE, O);
        assertEquals(1, onGround(Items.IRON_INGOT));
        assertEquals(1, onGround(Items.GOLD_INGOT));
    }

    @Test
    void brittleThreeCostsFourDurabilityABlock() {
        ItemStack tool = TestHost.enchanted(Items.DIAMOND_PICKAXE, ModEnchantments.BRITTLE, 3);
        breakFirst(tool, Blocks.STONE, O);
        // Four points for one block, against one point per block for the plain Vein Miner pick at
        // 529.
        assertEquals(4, tool.getDamageValue());
    }
}
