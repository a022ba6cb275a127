package com.garravex.se.mixin;

import com.garravex.se.enchantment.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When sprint-jumping, adds a forward horizontal boost in the player's facing direction,
 * scaled by the Gale Force level on the boots.
 * After landing from such a dash the player gets Speed:
 * Level 1: Speed I for 2 s.
 * Level 2: Speed I for 4 s.
 * Level 3: Speed II for 4 s.
 *
 * A cooldown limits how often the dash can fire.
 */
@Mixin(Player.class)
public abstract class GaleForceMixin {

    /**
     * Minimum ticks between dash activations — prevents jump cancelling.
     * 40 ticks = 2 seconds at 20 TPS.
     */
    private static final int COOLDOWN_TICKS = 40;

    /**
     * Countdown timer — decrements each tick; dash is blocked while &gt; 0.
     */
    @Unique private int se$dashCooldown = 0;

    /**
     * Tracks whether Gale Force is currently in an active dash/land window.
     * Set true when the dash fires.
     * Cleared the moment the player touches the ground.
     * Gates {@link #se$galeForceLand} so ground-only jumps do NOT count as a landing event.
     */
    @Unique private boolean se$dashAirborne = false;

    /**
     * Injects at the end of {@code jumpFromGround()} on the server side,
     * adding a forward horizontal boost scaled by Gale Force level.
     *
     * Cooldown throttling prevents jump-cancelling (jumping and immediately pressing
     * jump again to chain dashes).
     */
    @Inject(method = "jumpFromGround()V", at = @At("TAIL"))
    private void se$galeForceDash(CallbackInfo ci) {
        // The double cast is needed because the mixin class is not a Player at compile time.
        Player player = (Player)(Object) this;
        // The velocity change is made on the server only. It reaches the client through hurtMarked
        // below.
        if (player.level().isClientSide()) return;
        // Only sprint-jumps dash. An ordinary jump leaves the cooldown and the airborne flag
        // untouched.
        if (!player.isSprinting()) return;

        // Cooldown gate — drop the boost if still cooling down
        if (se$dashCooldown > 0) return;

        // The level is read from the boots on every jump. Without the enchantment nothing is
        // started, so no cooldown and no landing reward follow.
        int level = getGaleForceLevel(player);
        if (level <= 0) return;

        float yaw = player.getYRot();
        double radYaw = Math.toRadians(yaw);
        // Forward direction: in Minecraft yaw 0 points along +Z, 90 points along −X
        double dx = -Math.sin(radYaw);
        // For example, yaw 90 gives dx = -1, dz ≈ 0 (pure −X), and yaw 0 gives dx ≈ 0, dz = 1
        // (pure +Z).
        double dz =  Math.cos(radYaw);

        // Boost strength scales with level (0.3 per level)
        double boost = 0.3 + level * 0.3; // Lv1 = 0.6, Lv2 = 0.9, Lv3 = 1.2

        // The boost is added on top of the jump's existing horizontal motion, and the vertical
        // speed from the jump is kept as is.
        Vec3 current = player.getDeltaMovement();
        player.setDeltaMovement(current.x + dx * boost, current.y, current.z + dz * boost);
        // Player movement is driven by the client. hurtMarked makes the server send the new
        // velocity, so without it the boost would not be seen.
        player.hurtMarked = true;

        // Start the cooldown and mark the airborne window
        se$dashCooldown = COOLDOWN_TICKS;
        // This flag is consumed by the tick handler. It stays true until the first ticked moment
        // the player is on the ground.
        se$dashAirborne = true;
    }

    /**
     * Ticks the cooldown counter down. When the player lands after a dash, stamps
     * the level-based landing speed effect.
     *
     * The cooldown tick-down runs before the airborne gate so the counter always
     * decrements. The landing speed effect is stamped only when {@code se$dashAirborne}
     * is true at the moment {@code onGround()} returns true.
     */
    @Inject(method = "tick()V", at = @At("TAIL"))
    private void se$galeForceLand(CallbackInfo ci) {
        Player player = (Player)(Object) this;
        // The cooldown only counts down on the server, matching where the dash sets it.
        if (player.level().isClientSide()) return;

        // ── Cooldown timer ────────────────────────────────────────────────────
        // Runs every tick (airborne or not) so the counter always decrements.
        if (se$dashCooldown > 0) se$dashCooldown--;

        // ── Landing effect ────────────────────────────────────────────────────
        // Only apply the speed boost on landing if the player was airborne from a dash.
        // This prevents ordinary ground-only jumps from triggering the effect.
        if (!se$dashAirborne) return;
        if (!player.onGround()) return;

        // Landing confirmed — clear the window so the flag can't be triggered again
        se$dashAirborne = false;

        // The flag is already cleared before this return, so one dash grants at most one landing
        // effect.
        if (player.getServer() == null) return;

        // The level is read again at landing, so boots removed or swapped in mid-air change or
        // cancel the reward.
        int level = getGaleForceLevel(player);
        if (level <= 0) return;

        // Lv1 gives 40 ticks at amplifier 0, Lv2 gives 80 ticks at amplifier 0, and Lv3 and above
        // give 80 ticks at amplifier 1.
        int duration  = level >= 2 ? 80 : 40;   // 4 s at Lv2+, 2 s at Lv1
        int amplifier = level >= 3 ? 1  : 0;     // Speed II at Lv3, Speed I otherwise

        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, amplifier, false, true, true));
    }

    /**
     * Read Gale Force level from boots.
     *
     * @param player player entity
     * @return enchantment level (0 when absent)
     */
    private static int getGaleForceLevel(Player player) {
        // Returns 0 without a server, which also blocks the dash and the landing effect.
        if (player.getServer() == null) return 0;
        Registry<Enchantment> enchRegistry = player.getServer().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT);
        if (enchRegistry == null) return 0;
        Holder.Reference<Enchantment> entry =
                enchRegistry.getHolder(ModEnchantments.GALE_FORCE).orElse(null);
        if (entry == null) return 0;
        ItemStack boots = player.getInventory().getArmor(EquipmentSlot.FEET.getIndex());
        if (boots.isEmpty()) return 0;
        return EnchantmentHelper.getEnchantmentsForCrafting(boots).getLevel(entry);
    }
}
