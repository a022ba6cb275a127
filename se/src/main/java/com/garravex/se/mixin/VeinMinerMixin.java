package com.garravex.se.mixin;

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
 * Mixin into ServerPlayerGameMode to detect block breaking and trigger Vein Miner.
 * Captures the block state before breaking so the originally-targeted block can be
 * identified reliably even if its state changes during the base removal call.
 * Uses ThreadLocal to pass the captured state between HEAD and RETURN injections.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class VeinMinerMixin {

  @Shadow
  public ServerPlayer player;

  /**
   * The slot is static and per thread. HEAD fills it, and RETURN always clears it.
   */
  private static final ThreadLocal<BlockState> SE_BREAKING_STATE = new ThreadLocal<>();

  @Inject(
      method = "destroyBlock(Lnet/minecraft/core/BlockPos;)Z",
      at = @At("HEAD")
  )
  private void se$captureState(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
    // Must capture in HEAD because the vanilla destroyBlock may change the block
    // state before the RETURN callback fires.
    if (player != null && player.level() instanceof ServerLevel serverWorld) {
      // With no player or no server level nothing is stored, and RETURN then skips vein mining.
      SE_BREAKING_STATE.set(serverWorld.getBlockState(pos));
    }
  }

  @Inject(
      method = "destroyBlock(Lnet/minecraft/core/BlockPos;)Z",
      at = @At("RETURN")
  )
  private void se$onBlockBroken(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
    // A failed break still clears the slot, so a stale state cannot reach the next call.
    if (!Boolean.TRUE.equals(cir.getReturnValue())) {
      SE_BREAKING_STATE.remove();
      return;
    }

    BlockState brokenState = SE_BREAKING_STATE.get();
    // Cleared before vein mining runs, so any nested destroyBlock call on this thread starts from
    // an empty slot.
    SE_BREAKING_STATE.remove();

    if (brokenState == null) return;

    if (player.level() instanceof ServerLevel serverWorld) {
      VeinMinerLogic.tryVeinMine(player, serverWorld, pos, brokenState);
    }
  }
}
