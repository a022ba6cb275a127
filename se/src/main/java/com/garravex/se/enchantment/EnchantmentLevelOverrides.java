package com.garravex.se.enchantment;

import com.garravex.se.SapphicsEnchantments;
import com.garravex.se.config.EnchantmentLevelConfig;

import dev.architectury.event.events.common.LifecycleEvent;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Caches max-level overrides from {@link EnchantmentLevelConfig}.
 *
 * Maintains an internal {@code Map<Enchantment, Integer> overrides} that is
 * built on server start and cleared on server stop.
 */
public final class EnchantmentLevelOverrides {

    /**
     * Volatile map pointing to the current "live" overrides map.
     * Swapped (not cleared) on every server lifecycle event so a concurrent
     * reader can never observe a partially-built map.
     */
    private static volatile Map<Enchantment, Integer> overrides = new IdentityHashMap<>();

    /**
     * Holder of static state only; never instantiated.
     */
    private EnchantmentLevelOverrides() {
    }

    /**
     * Registers server-lifecycle hooks that populate/clear the overrides cache.
     */
    public static void init() {
        // Enchantments are read from the running server's registry access, so the map is rebuilt
        // each time a server starts.
        LifecycleEvent.SERVER_STARTING.register(server -> {
            Registry<Enchantment> registry = server.registryAccess()
                    .registry(Registries.ENCHANTMENT)
                    .orElse(null);

            // With no registry, the previous map stays in place, which is empty after a stop
            // reset.
            if (registry == null) {
                SapphicsEnchantments.LOGGER.warn("[EnchantmentLevels] Enchantment registry not available on server start.");
                return;
            }

            // Build into a fresh local map then swap atomically — a concurrent reader
            // never sees a partially-written map.
            Map<Enchantment, Integer> map = new IdentityHashMap<>();

            registry.registryKeySet().forEach(key -> {
                String id = key.location().toString();
                int cfg = EnchantmentLevelConfig.getMaxLevel(id);
                // Ids with no positive config value are skipped entirely.
                if (cfg > 0) {
                    Enchantment enchantment = registry.get(key);
                    if (enchantment == null)
                        return;

                    int mcDefault = enchantment.getMaxLevel();
                    // Values equal to the enchantment's own max are left out, so for those
                    // getMaxLevel returns -1 rather than a redundant value.
                    if (cfg != mcDefault) {
                        // Identity keys: lookups only match the exact Enchantment instance from
                        // this server's registry.
                        map.put(enchantment, cfg);
                        SapphicsEnchantments.LOGGER.debug("[EnchantmentLevels] {} max level: {} → {}", id, mcDefault, cfg);
                    }
                }
            });

            overrides = map; // single volatile write

            if (!map.isEmpty()) {
                SapphicsEnchantments.LOGGER.info("[EnchantmentLevels] Applied {} max-level override(s).", map.size());
            }
        });

        // Reset on stop so a later server in the same process never sees instances from the
        // previous one.
        LifecycleEvent.SERVER_STOPPED.register(server -> overrides = new IdentityHashMap<>());
    }

    /**
     * Returns the overridden max level for {@code enchantment}, or {@code -1}
     * if no override is configured.
     */
    public static int getMaxLevel(Enchantment enchantment) {
        Integer v = overrides.get(enchantment);
        return v != null ? v : -1;
    }
}
