package com.garravex.se.network;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loader-independent synced enchantment levels holder.
 */
public final class SyncedEnchantmentLevels {

    /**
     * null means no sync has been received, which is different from an empty synced map.
     */
    private static final AtomicReference<Map<String, Integer>> SYNCED = new AtomicReference<>(null);

    private SyncedEnchantmentLevels() {
    }

    public static void set(Map<String, Integer> levels) {
        // The stored map is an immutable snapshot. It throws on null keys or values.
        SYNCED.set(Map.copyOf(levels));
    }

    public static void clear() {
        SYNCED.set(null);
    }

    /**
     * Returns the synced max level, or -1 if none is synced or it is not positive.
     */
    public static int getMaxLevel(String enchantmentId) {
        // The map is read once, so a concurrent clear() cannot null it between the check and the
        // lookup.
        var currentSync = SYNCED.get();
        if (currentSync == null) {
            return -1;
        }
        Integer v = currentSync.get(enchantmentId);
        return v != null && v > 0 ? v : -1;
    }

    public static boolean hasSyncedData() {
        return SYNCED.get() != null;
    }
}
