package com.garravex.se.tooltip;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Optional explicit registrations for dynamic enchantment tooltips.
 *
 * <p>Without a registration, the tooltip is looked up from lang keys of the form
 * {@code enchantment.<namespace>.<path>.desc.<level>} (level-specific) or
 * {@code enchantment.<namespace>.<path>.desc} (generic).</p>
 *
 * <p>Special or multi-line tooltips can be registered here, e.g.:</p>
 * <pre>{@code
 * EnchantmentTooltipRegistry.register(key, level -> List.of(
 *     Component.translatable("line.one"),
 *     Component.translatable("line.two").withStyle(ChatFormatting.GOLD)
 * ));
 * }</pre>
 *
 * <p>If a custom supplier is registered it takes priority over the lang-key lookup.</p>
 */
public final class EnchantmentTooltipRegistry {

    /**
     * Shared style for enchantment description text: dark-gray italics.
     */
    public static final Style DESCRIPTION_STYLE =
            Style.EMPTY.withColor(ChatFormatting.DARK_GRAY).withItalic(true);

    /**
     * Entries are keyed by location, so ResourceKey and ResourceLocation registrations for the
     * same enchantment share one entry.
     */
    private static final Map<ResourceLocation, Function<Integer, List<Component>>> CUSTOM =
            new LinkedHashMap<>();

    private EnchantmentTooltipRegistry() {
        // utility — no instances
    }

    // =========================================================================
    // Registration helpers
    // =========================================================================

    /**
     * Register a full list-supplier for an enchantment.
     */
    public static void register(
            final ResourceKey<Enchantment> key,
            final Function<Integer, List<Component>> supplier
    ) {
        register(key.location(), supplier);
    }

    /**
     * Register a full list-supplier for an enchantment location.
     */
    public static void register(
            final ResourceLocation id,
            final Function<Integer, List<Component>> supplier
    ) {
        // This replaces any supplier already registered for the same id.
        CUSTOM.put(id, supplier);
    }

    /**
     * Register a single pre-built {@link Component} to be shown for any level.
     */
    public static void register(
            final ResourceKey<Enchantment> key,
            final Component description
    ) {
        // The same Component instance is returned for every level.
        register(key.location(), level -> List.of(description));
    }

    /**
     * Register a single translation-key string to be shown for any level (styled).
     */
    public static void register(
            final ResourceKey<Enchantment> key,
            final String descLangKey
    ) {
        // The lang key is stored as is and translated when the tooltip is shown.
        register(key.location(), level -> List.of(
                Component.translatable(descLangKey).withStyle(DESCRIPTION_STYLE)
        ));
    }

    // =========================================================================
    // Query
    // =========================================================================

    /**
     * Returns the tooltip lines for the given enchantment at {@code level}.
     *
     * @param id    the enchantment id
     * @param level the level to query
     * @return applicable ordered lines; may be empty but never {@code null}
     */
    @OnlyIn(Dist.CLIENT)
    public static List<Component> getTooltip(final ResourceLocation id, final int level) {
        // 1. Explicit Java registrations take priority
        final Function<Integer, List<Component>> custom = CUSTOM.get(id);
        if (custom != null) {
            final List<Component> lines = custom.apply(level);
            // A supplier that returns null or an empty list falls through to the lang-key lookup
            // rather than hiding the tooltip.
            if (lines != null && !lines.isEmpty()) {
                return lines;
            }
        }

        // 2. Enchantment id-based lang keys
        final String base = "enchantment." + id.getNamespace() + "." + id.getPath();

        // Level-specific: enchantment.<namespace>.<path>.desc.<level>
        final String levelKey = base + ".desc." + level;
        // The level-specific key wins over the generic one. For id ns:name at level 2,
        // enchantment.ns.name.desc.2 is tried before enchantment.ns.name.desc.
        if (I18n.exists(levelKey)) {
            return List.of(styledTranslatable(levelKey));
        }

        // Generic: enchantment.<namespace>.<path>.desc
        final String baseKey = base + ".desc";
        if (I18n.exists(baseKey)) {
            return List.of(styledTranslatable(baseKey));
        }

        // The result is immutable, so callers must not add lines to it.
        return Collections.emptyList();
    }

    @OnlyIn(Dist.CLIENT)
    private static MutableComponent styledTranslatable(final String key) {
        return Component.translatable(key).withStyle(DESCRIPTION_STYLE);
    }
}
