/*
 * When a living entity dies on the server and the damage source's entity is a player, a head item
 * is dropped if that player's main-hand item has Behead at any level above zero. A player victim
 * gets a player head carrying their profile; the profile is fetched in a background task and the
 * head is spawned later on the server thread. Five mob types map to their vanilla head items
 * through a lookup helper, and any other type drops nothing. Both paths spawn the item through a
 * shared helper that places it at the body's mid-height.
 */
package com.garravex.se.mixin;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;
import com.garravex.se.enchantment.ModEnchantments;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class BeheadMixin {
    /**
     * This runs at the end of die, after the usual death handling. There is no chance roll, so any
     * Behead level above zero always produces the drop.
     */
    @Inject(method = "die(Lnet/minecraft/world/damagesource/DamageSource;)V", at = @At("TAIL"))
    private void se$behead(DamageSource source, CallbackInfo ci) {
        LivingEntity killed = (LivingEntity) (Object) this;
        if (!(killed.level() instanceof ServerLevel world)) return;

        // Deaths whose source names no entity, or names an entity that is not a player, produce no
        // head.
        if (!(source.getEntity() instanceof Player attacker)) return;

        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) return;

        if (attacker.getServer() == null) return;
        Registry<Enchantment> enchRegistry = attacker.getServer().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return;

        Holder.Reference<Enchantment> entry = enchRegistry
                .getHolder(ModEnchantments.BEHEAD)
                .orElse(null);
        if (entry == null) return;

        int level = weapon.getEnchantments()
                .getLevel(entry);
        if (level <= 0) return;

        if (killed instanceof Player killedPlayer) {

            GameProfile rawProfile = killedPlayer.getGameProfile();
            MinecraftServer server = attacker.getServer();

            // Fetch the full profile (with skin textures) off-thread, then drop the head on the server thread
            CompletableFuture.supplyAsync(() -> {
                try {
                    // The second argument asks for signed texture properties. A null result or any
                    // exception falls back to the raw profile, so a head is still dropped,
                    // possibly without its skin.
                    ProfileResult filled = server.getSessionService()
                            .fetchProfile(rawProfile.getId(), true);
                    return filled != null ? filled.profile() : rawProfile;
                } catch (Exception e) {
                    return rawProfile;
                }
            }).thenAcceptAsync(profile -> {
                // This stage runs on the server executor passed after the lambda, so the item is
                // created and added to the world on the server thread.
                ItemStack head = new ItemStack(Items.PLAYER_HEAD);
                head.set(DataComponents.PROFILE, new ResolvableProfile(
                        Optional.of(profile.getName()),
                        Optional.of(profile.getId()),
                        profile.getProperties()));
                world.addFreshEntity(createItemEntity(world, killed, head));
            }, server);
            // Returning here keeps player victims from also reaching the mob-head path below.
            return;
        }

        Item headItem = getMobHeadItem(killed.getType());
        // A null result means the entity type has no head mapping, so nothing is dropped.
        if (headItem == null) return;

        ItemStack head = new ItemStack(headItem);
        world.addFreshEntity(createItemEntity(world, killed, head));
    }

    /**
     * The comparison uses exact entity types, so related types that are not listed, such as husks
     * or strays, return null.
     */
    private static Item getMobHeadItem(EntityType<?> type) {
        if (type == EntityType.ZOMBIE) return Items.ZOMBIE_HEAD;
        if (type == EntityType.SKELETON) return Items.SKELETON_SKULL;
        if (type == EntityType.CREEPER) return Items.CREEPER_HEAD;
        if (type == EntityType.WITHER_SKELETON) return Items.WITHER_SKELETON_SKULL;
        if (type == EntityType.PIGLIN) return Items.PIGLIN_HEAD;
        return null;
    }

    private static ItemEntity createItemEntity(ServerLevel world,
                                               LivingEntity killed, ItemStack stack) {
        // The item spawns at the entity's horizontal position and half its bounding-box height,
        // with an upward velocity of 0.2 and no sideways motion.
        return new ItemEntity(world, killed.getX(),
                killed.getY() + killed.getBbHeight() * 0.5,
                killed.getZ(), stack, 0.0, 0.2, 0.0);
    }

}
