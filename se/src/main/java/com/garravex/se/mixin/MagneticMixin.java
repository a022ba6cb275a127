package com.garravex.se.mixin;

import com.garravex.se.magnetic.MagneticLogic;
import com.garravex.se.veinminer.VeinMinerLogic;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts every successful {@link ServerPlayerGameMode#destroyBlock} break
 * and hands it to {@link MagneticLogic#applyAt}, which handles the Magnetic enchantment.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class MagneticMixin {

    /**
     * This shadows the target class's field holding the player who owns this game mode.
     */
    @Shadow public ServerPlayer player;

    /**
     * After a block break, apply the Magnetic logic at the broken block.
     *
     * @param pos position of the broken block
     * @param cir callback return value container
     */
    @Inject(method = "destroyBlock(Lnet/minecraft/core/BlockPos;)Z", at = @At("RETURN"))
    private void se$magnetic(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Self-guard: fire only for the primary break and not during vein mining.
        if (VeinMinerLogic.isVeinMining()) return;

        // Only proceed when the break actually succeeded
        if (!Boolean.TRUE.equals(cir.getReturnValue())) return;

        // The player and server are checked again before handing off, and a non-server level is
        // skipped.
        if (player == null || player.getServer() == null) return;
        if (!(player.level() instanceof ServerLevel world)) return;

        // The hook runs only after a successful break that is not part of vein mining. The
        // vein-mining check stops blocks broken by the vein miner from each triggering Magnetic
        // again.
        MagneticLogic.applyAt(world, pos, player);
    }
}
