package com.garravex.se;

import com.garravex.se.config.EnchantmentLevelConfig;
import com.garravex.se.enchantment.ModEnchantments;
import com.garravex.se.network.SyncedEnchantmentLevels;

import java.lang.reflect.Modifier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/**
 * Populates the creative tab with all possible enchanted books.
 *
 * Each enchantment gets one book per level (1..maxLevel), using the value from
 * {@link SyncedEnchantmentLevels}, falling back to {@link EnchantmentLevelConfig}
 * and then to the registry max level.
 */
public final class ModCreativeTab {

    private ModCreativeTab() {}

    /**
     * Uses reflection to iterate ModEnchantments fields so new enchantments are
     * automatically included without touching this file.
     */
    public static void populate(HolderLookup.Provider lookup, CreativeModeTab.Output entries) {
        HolderLookup.RegistryLookup<Enchantment> enchLookup =
                lookup.lookupOrThrow(Registries.ENCHANTMENT);

        // Every public static ResourceKey field of ModEnchantments yields books, so adding a field
        // there is enough. Tab order follows getDeclaredFields, which the JVM does not promise to
        // keep stable.
        for (var field : ModEnchantments.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())
                    || !Modifier.isPublic(field.getModifiers())) continue;
            // Constants of other types are skipped here; the instanceof check below also skips a
            // field whose value is null.
            if (!ResourceKey.class.isAssignableFrom(field.getType())) continue;

            try {
                // Null target because only static fields reach this point.
                Object value = field.get(null);
                if (!(value instanceof ResourceKey<?> rawKey)) continue;
                // Cast is safe — all fields in ModEnchantments are ResourceKey<Enchantment>
                @SuppressWarnings("unchecked")
                ResourceKey<Enchantment> key = (ResourceKey<Enchantment>) rawKey;

                // Full "namespace:path" form, e.g. "se:berserker". This matches the key format of
                // the config file and the synced map.
                final String id = key.location().toString();
                // A key with no registry entry produces no books and no log line.
                enchLookup.get(key).ifPresent(entry -> {
                    // Priority: server-synced value → config file → registry max
                    int maxLevel = SyncedEnchantmentLevels.getMaxLevel(id);
                    // A value of zero or less from either source counts as unset and falls through
                    // to the next one.
                    if (maxLevel <= 0) maxLevel = EnchantmentLevelConfig.getMaxLevel(id);
                    if (maxLevel <= 0) maxLevel = entry.value().getMaxLevel();

                    // One book per level. With maxLevel 3 this emits levels 1, 2 and 3; if every
                    // source gives zero or less, no book is emitted.
                    for (int level = 1; level <= maxLevel; level++) {
                        ItemStack book = EnchantedBookItem.createForEnchantment(
                                new EnchantmentInstance(entry, level));
                        entries.accept(book);
                    }
                });
            } catch (IllegalAccessException e) {
                // Only access failures are caught. The field is skipped and the remaining fields
                // are still processed.
                SapphicsEnchantments.LOGGER.warn(
                        "[SE] Could not read ModEnchantments field '{}': {}",
                        field.getName(), e.getMessage());
            }
        }
    }
}
