package com.garravex.se.mixin;

import com.garravex.se.smelting.SmeltingLogic;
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
 * Smelting: hands the drops of a block broken by a player to {@link SmeltingLogic},
 * unless a vein-mining operation is in progress. Injected at the RETURN of
 * {@link ServerPlayerGameMode#destroyBlock} so it fires after the block has been broken.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class SmeltingEnchantmentMixin {

  @Shadow
  public ServerPlayer player;

  @Inject(
      method = "destroyBlock(Lnet/minecraft/core/BlockPos;)Z",
      at = @At("RETURN")
  )
  private void se$smeltDrops(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
    // Blocks broken while isVeinMining() is true never reach smeltDropsAt through this hook.
    if (VeinMinerLogic.isVeinMining()) return;
    // Only a break that destroyBlock reports as successful counts.
    if (!Boolean.TRUE.equals(cir.getReturnValue())) return;
    if (player == null || player.getServer() == null) return;
    if (!(player.level() instanceof ServerLevel world)) return;
    SmeltingLogic.smeltDropsAt(world, pos, player);
  }
}
