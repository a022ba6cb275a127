/*
 * Wires the mod up at startup. init loads both config files from the platform config folder and
 * prepares the level overrides. It then sends the server's configured levels to each player as
 * they join, and on the client registers a receiver that stores those levels for the creative tab.
 * postInit runs later and scans for ore blocks.
 */
package com.garravex.se;

import com.garravex.se.config.EnchantmentLevelConfig;
import com.garravex.se.config.VeinMinerConfig;
import com.garravex.se.enchantment.EnchantmentLevelOverrides;
import com.garravex.se.network.EnchantmentLevelSyncPacket;
import com.garravex.se.network.SyncedEnchantmentLevels;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared entry point.
 */
public final class SapphicsEnchantments {

    public static final String MOD_ID = "se";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static void init() {
        // Config initialisation
        VeinMinerConfig.init(Platform.getConfigFolder());
        EnchantmentLevelConfig.init(Platform.getConfigFolder());
        EnchantmentLevelOverrides.init();

        // Server: sync enchantment levels to each player on join.
        PlayerEvent.PLAYER_JOIN.register(player -> {
            // Join events for player objects that are not ServerPlayer are ignored, so the packet
            // only goes out from the server side.
            if (!(player instanceof ServerPlayer sp)) return;
            NetworkManager.sendToPlayer(sp,
                    EnchantmentLevelSyncPacket.of(EnchantmentLevelConfig.getAllLevels()));
        });

        // Client-only receiver: stores server-synced values for the creative tab.
        if (Platform.getEnv() == Dist.CLIENT) {
            // The handler hands its work to ctx.queue, so SyncedEnchantmentLevels is written on
            // the game thread rather than the network thread.
            NetworkManager.registerReceiver(
                    NetworkManager.Side.S2C,
                    EnchantmentLevelSyncPacket.TYPE,
                    EnchantmentLevelSyncPacket.CODEC,
                    (payload, ctx) -> ctx.queue(
                            () -> SyncedEnchantmentLevels.set(payload.levels())));
        }
    }

    public static void postInit() {
        VeinMinerConfig.scrapeAndAddOreBlocks();
    }
}
