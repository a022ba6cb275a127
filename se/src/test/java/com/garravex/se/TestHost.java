package com.garravex.se;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.Launcher;

/**
 * The mod loaded once per test JVM as the host loads it (game directory in a fresh temp folder,
 * a modded ore registered before setup), and one running server shared by the tests.
 */
public final class TestHost {

    public static final Block TIN_ORE;
    public static final MinecraftServer SERVER;

    static {
        try {
            System.setProperty("host.gameDir", Files.createTempDirectory("se-game").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Bootstrap.bootStrap();
        TIN_ORE = Registry.register(BuiltInRegistries.BLOCK, "othermod:tin_ore", new Block(Items.RAW_IRON));
        Launcher.loadMod();
        SERVER = Launcher.startServer();
    }

    private TestHost() {}

    public static Holder.Reference<Enchantment> enchantment(ResourceKey<Enchantment> key) {
        return SERVER.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(key).orElseThrow();
    }

    /** A stack of the item with the given enchantments: key, level, key, level, ... */
    @SuppressWarnings("unchecked")
    public static ItemStack enchanted(Item item, Object... keysAndLevels) {
        ItemStack stack = new ItemStack(item);
        for (int i = 0; i < keysAndLevels.length; i += 2) {
            stack.enchant(enchantment((ResourceKey<Enchantment>) keysAndLevels[i]), (Integer) keysAndLevels[i + 1]);
        }
        return stack;
    }

    /** A new empty world on the shared server. */
    public static ServerLevel level() {
        return new ServerLevel(SERVER);
    }

    /** A player who joins the server in the given world, at its origin. */
    public static ServerPlayer player(ServerLevel level) {
        return SERVER.placeNewPlayer(level, new GameProfile(UUID.randomUUID(), "player"));
    }

    public static Mob mob(ServerLevel level, EntityType<? extends Mob> type, double x, double y, double z) {
        Mob mob = type == EntityType.WOLF ? new net.minecraft.world.entity.animal.Wolf(EntityType.WOLF, level)
                : new net.minecraft.world.entity.monster.Monster(type, level);
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        return mob;
    }
}
