package com.garravex.se.mixin;

import com.garravex.se.midastouch.MidasTouchLogic;
import com.garravex.se.veinminer.VeinMinerLogic;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts every successful {@link ServerPlayerGameMode#destroyBlock} break and
 * hands the broken block's state to {@link MidasTouchLogic#applyAt}, which handles
 * the Midas Touch enchantment.
 *
 * <h2>Injection strategy</h2>
 *
 * <p>We use two separate {@code @Inject}s:
 * <ol>
 *   <li>{@code at = @At("HEAD")} — captures the {@link BlockState} before the block is destroyed</li>
 *   <li>{@code at = @At("RETURN")} — uses the captured state if the break succeeded</li>
 * </ol>
 *
 * <p>A {@link ThreadLocal} carries state between the HEAD and RETURN injections since
 * both run on the same server thread.
 *
 * @see MidasTouchLogic
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class MidasTouchMixin {

    /**
     * This shadows the target class's field holding the player who owns this game mode.
     */
    @Shadow public ServerPlayer player;

    /** Thread-local slot for the block state captured at HEAD, consumed at RETURN. */
    private static final ThreadLocal<BlockState> SE_MIDAS_STATE = new ThreadLocal<>();

    /**
     * Captures the {@link BlockState} of the target block before it is destroyed.
     *
     * <p>Runs at HEAD so the state is read while the block still exists in the world.
     *
     * @param pos position of the block about to break
     * @param cir callback info (unused directly)
     */
    @Inject(method = "destroyBlock(Lnet/minecraft/core/BlockPos;)Z", at = @At("HEAD"))
    private void se$captureStateForMidas(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // The block is read here because by RETURN it has already been replaced. On a non-server
        // level nothing is stored, so RETURN sees null and skips.
        if (!(player.level() instanceof ServerLevel world)) return;
        SE_MIDAS_STATE.set(world.getBlockState(pos));
    }

    /**
     * After a successful block break, applies the Midas Touch logic using the
     * block state captured at HEAD.
     *
     * @param pos position of the broken block
     * @param cir callback return value container
     */
    @Inject(method = "destroyBlock(Lnet/minecraft/core/BlockPos;)Z", at = @At("RETURN"))
    private void se$midasTouchDrop(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // The slot is cleared before any early return. Otherwise a state left by a failed or
        // skipped break could be used by the next break on the same thread.
        BlockState captured = SE_MIDAS_STATE.get();
        SE_MIDAS_STATE.remove();

        // Self-guard: fire only for the primary break and not during vein mining.
        if (VeinMinerLogic.isVeinMining()) return;

        // Only proceed when the break actually succeeded
        if (!Boolean.TRUE.equals(cir.getReturnValue())) return;

        if (player == null || player.getServer() == null) return;
        if (!(player.level() instanceof ServerLevel world)) return;
        // Null means HEAD stored nothing for this call, so there is no state to work from.
        if (captured == null) return;

        // The captured state is passed because the block at pos no longer holds the original state
        // after the break.
        MidasTouchLogic.applyAt(world, pos, captured, player);
    }
}
