package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Thunderstrike: when a player kills a mob with a main-hand item enchanted with
 * {@link ModEnchantments#THUNDERSTRIKE}, chain lightning bolts jump to nearby hostile mobs
 * ({@link Enemy}); players, pets and villagers are spared.
 * The first bolt always hits the kill target. Level N produces up to N total lightning hits
 * (1 on the primary target + N-1 chaining). Higher levels expand the chain range.
 */
@Mixin(LivingEntity.class)
public abstract class ThunderstrikeMixin {

  @Inject(
      method = "die(Lnet/minecraft/world/damagesource/DamageSource;)V",
      at = @At("TAIL"))
  private void se$thunderstrike(DamageSource source, CallbackInfo ci) {
    LivingEntity killed = (LivingEntity) (Object) this;
    // Runs on the server only.
    if (!(killed.level() instanceof ServerLevel world)) return;
    // getEntity() is the responsible entity, so a projectile kill credits its owner. The
    // enchantment is still read from the attacker's current main hand.
    if (!(source.getEntity() instanceof Player attacker)) return;

    ItemStack weapon = attacker.getMainHandItem();
    if (weapon.isEmpty()) return;

    MinecraftServer srv = attacker.getServer();
    if (srv == null) return;
    Registry<Enchantment> enchRegistry = srv.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
    if (enchRegistry == null) return;
    Holder.Reference<Enchantment> strikeEntry = enchRegistry.getHolder(ModEnchantments.THUNDERSTRIKE).orElse(null);
    if (strikeEntry == null) return;

    int level = weapon.getEnchantments().getLevel(strikeEntry);
    if (level <= 0) return;

    // First lightning always on the primary kill target
    spawnLightning(world, killed.getX(), killed.getY(), killed.getZ());

    // Additional chains: (level - 1) more bolts
    int chains = level - 1;
    // Level 1 stops after the single bolt on the kill target.
    if (chains <= 0) return;

    // Chain radius expands with level: 6 + (level-2)*2 blocks, starting at level 2
    double radius = 6.0 + (level - 2) * 2.0;
    // The search area is a cube around the killed entity's block, so corner entities beyond the
    // radius are included.
    AABB searchBox = new AABB(killed.blockPosition()).inflate(radius);
    List<LivingEntity> nearby = world.getEntitiesOfClass(LivingEntity.class, searchBox,
        e -> e != killed && e != attacker && e.isAlive() && e instanceof Enemy);
    // Nearest first, so level 3 strikes the two closest candidates.
    nearby.sort(Comparator.comparingDouble(e -> e.distanceToSqr(killed)));

    int struck = 0;
    for (LivingEntity target : nearby) {
      if (struck >= chains) break;
      spawnLightning(world, target.getX(), target.getY(), target.getZ());
      struck++;
    }
  }

  /**
   * The bolt is placed at the given position with no cause set.
   */
  private static void spawnLightning(ServerLevel world, double x, double y, double z) {
    LightningBolt bolt = new LightningBolt(EntityType.LIGHTNING_BOLT, world);
    bolt.moveTo(x, y, z, 0f, 0f);
    world.addFreshEntity(bolt);
  }
}
