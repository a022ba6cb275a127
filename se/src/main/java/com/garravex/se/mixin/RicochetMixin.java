/*
 * Makes an arrow shot by a player whose bow or crossbow carries Ricochet launch extra arrows
 * toward nearby living entities after it hits one. A TAIL hook on AbstractArrow.onHitEntity looks
 * up the level and gathers candidates around the impact point, nearest first. It then fires one
 * new arrow at each of the closest candidates, up to one per level. The spawned arrows are tagged,
 * so when their own hits run this same hook they do not chain again.
 */
package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractArrow.class)
public abstract class RicochetMixin {

  /**
   * This is half the side of a cube around the impact point, not a sphere, so entities near its
   * corners, up to about 13.9 blocks away, can also be chosen.
   */
  private static final double CHAIN_RADIUS = 8.0;
  private static final double CHAIN_SPEED = 1.5;
  private static final float CHAIN_DAMAGE = 0.6f;

  @Inject(
      method = "onHitEntity(Lnet/minecraft/world/phys/EntityHitResult;)V",
      at = @At("TAIL"))
  private void se$ricochet(EntityHitResult hitResult, CallbackInfo ci) {
    AbstractArrow arrow = (AbstractArrow) (Object) this;
    if (!(arrow.level() instanceof ServerLevel world)) return;
    if (!(arrow.getOwner() instanceof Player shooter)) return;

    MinecraftServer srv = shooter.getServer();
    if (srv == null) return;
    int level = getRicochetLevel(shooter);
    if (level <= 0) return;

    // Chain arrows are also owned by the shooter, so without this tag check each of their hits
    // would start another round of arrows.
    if (arrow.getTags().contains("se:ricochet_chain")) return;

    Entity hitEntity = hitResult.getEntity();
    Vec3 origin = arrow.position();

    AABB searchBox = new AABB(origin, origin).inflate(CHAIN_RADIUS);
    List<LivingEntity> nearby = world.getEntitiesOfClass(LivingEntity.class, searchBox,
        e -> e != hitEntity && e != shooter && e.isAlive());
    nearby.sort(Comparator.comparingDouble(e -> e.distanceToSqr(origin)));

    // Level 3 with five candidates gives three arrows, aimed at the three nearest; level 3 with
    // only one candidate gives one.
    int chains = Math.min(level, nearby.size());
    for (int i = 0; i < chains; i++) {
      LivingEntity target = nearby.get(i);
      Arrow chain = new Arrow(EntityType.ARROW, world);
      chain.moveTo(origin.x, origin.y, origin.z, 0f, 0f);
      chain.setOwner(shooter);
      chain.addTag("se:ricochet_chain");

      double tx = target.getX() - origin.x;
      // Aims at the target's mid-height. For example, a target 3 blocks east whose centre is 4
      // blocks above the origin gives len 5 and a velocity of (0.9, 1.2, 0).
      double ty = target.getY() + target.getBbHeight() * 0.5 - origin.y;
      double tz = target.getZ() - origin.z;
      double len = Math.sqrt(tx * tx + ty * ty + tz * tz);
      // A target almost exactly at the impact point has no usable direction, so it is skipped
      // without spawning an arrow, and fewer arrows than chains may be launched.
      if (len < 1e-3) continue;

      chain.setDeltaMovement(
          tx / len * CHAIN_SPEED,
          ty / len * CHAIN_SPEED,
          tz / len * CHAIN_SPEED);
      // Each chain arrow gets a base damage of 0.6 * 2.0 = 1.2.
      chain.setBaseDamage(CHAIN_DAMAGE * 2.0);
      world.addFreshEntity(chain);
    }
  }

  /**
   * Like the caller, this assumes srv is non-null. The main hand is checked before the off hand,
   * and the first bow or crossbow with a positive level decides the result; otherwise the result
   * is 0.
   */
  private static int getRicochetLevel(Player player) {
    MinecraftServer srv = player.getServer();
    Registry<Enchantment> enchRegistry = srv.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
    if (enchRegistry == null) return 0;
    Holder.Reference<Enchantment> entry = enchRegistry.getHolder(ModEnchantments.RICOCHET).orElse(null);
    if (entry == null) return 0;
    for (ItemStack stack : new ItemStack[]{player.getMainHandItem(), player.getOffhandItem()}) {
      if (!stack.isEmpty() && (stack.is(Items.BOW) || stack.is(Items.CROSSBOW))) {
        int lvl = EnchantmentHelper.getEnchantmentsForCrafting(stack).getLevel(entry);
        if (lvl > 0) return lvl;
      }
    }
    return 0;
  }
}
