package com.garravex.se.neoforge;

import com.garravex.se.ModCreativeTab;
import com.garravex.se.SapphicsEnchantments;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * NeoForge-specific entry point for Garravex's Enchantments.
 *
 * <p>
 * Registers the creative tab and NeoForge event handlers, and delegates to
 * {@link SapphicsEnchantments} for core initialization logic.
 */
@Mod(SapphicsEnchantments.MOD_ID)
public final class SapphicsEnchantmentsNeoForge {

    // =========================================================================
    // Creative Tab DeferredRegister
    // =========================================================================
    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister
            .create(BuiltInRegistries.CREATIVE_MODE_TAB, SapphicsEnchantments.MOD_ID);

    static {
        // The entry is registered in a static block so it exists before the constructor attaches
        // CREATIVE_TABS to the mod bus.
        CREATIVE_TABS.register("enchantments",
                () -> new CreativeModeTab.Builder(null, -1)
                        .title(Component.translatable("itemGroup.se.enchantments"))
                        .icon(() -> new ItemStack(Items.ENCHANTED_BOOK))
                        .displayItems((context, entries) -> ModCreativeTab.populate(context.holders(), entries))
                        .build());
    }

    /**
     * Called by NeoForge during mod loading. Sets up static mod state, registers
     * lifecycle hooks on modEventBus and handlers on the NeoForge EVENT_BUS.
     */
    public SapphicsEnchantmentsNeoForge(IEventBus modEventBus) {
        // Core static state is set up before any registry or listener is attached.
        SapphicsEnchantments.init();

        // Register the creative tab with NeoForge's registry.
        CREATIVE_TABS.register(modEventBus);

        // Mod-loading lifecycle events.
        modEventBus.addListener(this::commonSetup);

        // Game events: drop handling for machine-broken blocks.
        NeoForge.EVENT_BUS.register(new MachineEnchantmentEventHandler());
    }

    /**
     * Common setup: defers post-initialization via enqueueWork so it runs on the
     * main thread.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork moves postInit onto the main thread. Common setup itself may run in parallel
        // with other mods.
        event.enqueueWork(SapphicsEnchantments::postInit);
    }
}
