/*
 * Checks that enchanted gear gives status effects on a tick schedule, boosts sprint-jumps and
 * multiplies experience. Tests equip a player or wolf with items from TestHost.enchanted, advance
 * the level with ticks, and assert effects, amplifiers and durations, checking each trigger one
 * tick short and then on its exact tick.
 */
package com.garravex.se;

import static com.garravex.se.TestHost.enchanted;
import static com.garravex.se.enchantment.ModEnchantments.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class TickEnchantmentsTest {

    private static final MinecraftServer SERVER = TestHost.SERVER;

    private final ServerLevel level = TestHost.level();
    private final ServerPlayer player = TestHost.player(level);

    /**
     * Each call is one level tick, so tests count calls to land on the exact tick an effect starts
     * or ends.
     */
    private void ticks(int n) {
        for (int i = 0; i < n; i++) level.tick();
    }

    /** Jobs 40-42: Haste (main hand), Swiftness (boots), Heavy Weapon (main hand) on every 20th tick. */
    @Test
    void hasteSwiftnessAndHeavyWeaponEvery20Ticks() {
        player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(Items.DIAMOND_PICKAXE, HASTE, 2, HEAVY_WEAPON, 1));
        player.setItemSlot(EquipmentSlot.FEET, enchanted(Items.DIAMOND_BOOTS, SWIFTNESS, 3));
        ticks(19);
        assertFalse(player.hasEffect(MobEffects.DIG_SPEED));
        ticks(1);
        // Amplifier is the level minus one: Haste 2 gives 1, Swiftness 3 gives 2.
        assertEquals(1, player.getEffect(MobEffects.DIG_SPEED).getAmplifier());
        assertEquals(2, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(4, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        assertEquals(0, player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());

        // A book that stores Heavy Weapon grants nothing.
        ServerPlayer reader = TestHost.player(level);
        reader.setItemSlot(EquipmentSlot.MAINHAND, enchanted(Items.ENCHANTED_BOOK, HEAVY_WEAPON, 1));
        // Twenty more ticks reach tick 40, another multiple of 20, so the reader has been checked
        // by then.
        ticks(20);
        assertFalse(reader.hasEffect(MobEffects.DAMAGE_BOOST));
    }

    private double sprintJump() {
        // Zeroing motion makes the returned z the jump's push alone; setOnGround(true) lets the
        // next tick treat the player as landed.
        player.setDeltaMovement(0, 0, 0);
        player.jumpFromGround();
        player.setOnGround(true);
        return player.getDeltaMovement().z;
    }

    /** Job 43: Gale Force II boosts a sprint-jump by 0.9, gives Speed I for 80 ticks on landing, then cools down 40 ticks. */
    @Test
    void galeForceBoostsSprintJumpWithCooldown() {
        player.setItemSlot(EquipmentSlot.FEET, enchanted(Items.DIAMOND_BOOTS, GALE_FORCE, 2));
        player.setSprinting(true);
        // 1.1 is the 0.2 sprint-jump push, seen below without the boost, plus the 0.9 boost.
        assertEquals(1.1, sprintJump(), 1e-9);
        ticks(1);
        assertEquals(80, player.getEffect(MobEffects.MOVEMENT_SPEED).getDuration());
        assertEquals(0.2, sprintJump(), 1e-9);
        // Ticks since the boosted jump: 1 + 38 = 39 is still cooling down, and the 40th allows the
        // boost again.
        ticks(38);
        assertEquals(0.2, sprintJump(), 1e-9);
        ticks(1);
        assertEquals(1.1, sprintJump(), 1e-9);
    }

    /** Job 44: 60 sprinting ticks give Invisibility for 60 ticks; none again before cooldown plus 60 more. */
    @Test
    void phantomStepInvisibleAfterSprintWithCooldown() {
        player.setItemSlot(EquipmentSlot.FEET, enchanted(Items.DIAMOND_BOOTS, PHANTOM_STEP, 1));
        player.setSprinting(true);
        ticks(59);
        assertFalse(player.hasEffect(MobEffects.INVISIBILITY));
        ticks(1);
        assertEquals(60, player.getEffect(MobEffects.INVISIBILITY).getDuration());
        // Invisibility came at tick 60; by tick 179 its 60 ticks have run out and the cooldown
        // still holds, and tick 180 grants it again.
        ticks(119);
        assertFalse(player.hasEffect(MobEffects.INVISIBILITY));
        ticks(1);
        assertTrue(player.hasEffect(MobEffects.INVISIBILITY));
    }

    /** Job 45: a wolf in Sentry armour gets Strength II and Health Boost V on its 20th tick. */
    @Test
    void sentryArmourBuffsWolf() {
        Mob wolf = TestHost.mob(level, EntityType.WOLF, 2, 0, 0);
        // Wolf armour sits in the BODY slot; amplifiers 1 and 4 below mean Strength II and Health
        // Boost V.
        wolf.setItemSlot(EquipmentSlot.BODY, enchanted(Items.WOLF_ARMOR, SENTRY, 1));
        ticks(19);
        assertFalse(wolf.hasEffect(MobEffects.DAMAGE_BOOST));
        ticks(1);
        assertEquals(1, wolf.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        assertEquals(4, wolf.getEffect(MobEffects.HEALTH_BOOST).getAmplifier());
    }

    /** Job 46: Wisdom II turns 7 experience into 11. */
    @Test
    void wisdomMultipliesExperience() {
        player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(Items.DIAMOND_SWORD, WISDOM, 2));
        // Asserted without ticking, so the extra experience is added as it is given.
        player.giveExperiencePoints(7);
        assertEquals(11, player.totalExperience);
    }
}
