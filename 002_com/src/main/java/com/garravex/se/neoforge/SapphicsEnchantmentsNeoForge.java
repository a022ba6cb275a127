package com.garravex.se.neoforge;

import com.garravex.se.SapphicsEnchantments;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod("se")
public final class SapphicsEnchantmentsNeoForge {

    public SapphicsEnchantmentsNeoForge(final IEventBus modEventBus) {
        SapphicsEnchantments.init();

        modEventBus.addListener(this::commonSetup);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // postInit is queued with enqueueWork so it runs on the main thread, not on the parallel
        // common-setup thread that calls this listener.
        event.enqueueWork(SapphicsEnchantments::postInit);
    }
}
