/*
 * Checks that the mixin accessor exposes the vanilla enchant command's three error types,
 * identified by the message each one builds. It also checks that both injected PlatformMethods
 * classes report neoforge as the current target.
 */
package com.garravex.se;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garravex.se.mixin.EnchantCommandAccessor;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class PlatformTest {

    private static final MinecraftServer SERVER = TestHost.SERVER;

    @Test
    void enchantCommandAccessorGivesTheCommandsErrors() {
        assertEquals("x is not a valid entity for this command",
                EnchantCommandAccessor.getFailedEntityException().create("x").getMessage());
        assertEquals("x is not holding any item", EnchantCommandAccessor.getFailedItemlessException().create("x").getMessage());
        assertEquals("Nothing changed. Targets either have no item in their hands or the enchantment could not be applied",
                EnchantCommandAccessor.getFailedException().create().getMessage());
    }

    @Test
    void bothPlatformMethodsTargetNeoforge() {
        // Both injected classes are checked, and each must resolve to the same platform name.
        assertEquals("neoforge", architectury_inject_se_common_f5cc6a1468f54c098f8680d5a0a269fd_a69d0e9ecce9ee6f3feb410505392930bcea1cba9827698df2f965d7977705a7secommon101devjar.PlatformMethods.getCurrentTarget());
        assertEquals("neoforge", architectury_inject_se_common_f5cc6a1468f54c098f8680d5a0a269fd_8ef4befe2bbeba6488303692bf2626dbc2e00b1103741dc889b803e9038902ecsecommon100devjar.PlatformMethods.getCurrentTarget());
    }
}
