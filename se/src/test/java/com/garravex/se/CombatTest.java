/*
 * Tests damage-scaling, on-hit and armour enchantments, each in a fresh world. A joined player is
 * armed with a diamond sword or dressed in a chestplate, and zombies are spawned along the x axis.
 * attack and hitBy pick a player or mob damage source and pass it to taken, which returns health
 * before minus health after. Bonuses, reductions and clamping therefore all show up as one number.
 * Effects are checked by exact remaining duration and amplifier.
 */
package com.garravex.se;

import static com.garravex.se.enchantment.ModEnchantments.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Jobs 17–32: player attacks (and a mob's for Curse of Dullness) through the game's hurt path. */
class CombatTest {

    private static final MinecraftServer SERVER = TestHost.SERVER;
    /**
     * Tolerance for float health comparisons, needed for results such as 3 + 1.2.
     */
    private static final float E = 1e-4f;

    /** A joined player holding a sword with the enchantment. */
    private static ServerPlayer armed(ServerLevel level, ResourceKey<Enchantment> key, int lvl) {
        ServerPlayer player = TestHost.player(level);
        player.setItemSlot(EquipmentSlot.MAINHAND, TestHost.enchanted(Items.DIAMOND_SWORD, key, lvl));
        return player;
    }

    /** A joined player wearing a chestplate with the enchantment. */
    private static ServerPlayer wearer(ServerLevel level, ResourceKey<Enchantment> key, int lvl) {
        ServerPlayer player = TestHost.player(level);
        player.setItemSlot(EquipmentSlot.CHEST, TestHost.enchanted(Items.DIAMOND_CHESTPLATE, key, lvl));
        return player;
    }

    private static Mob zombie(ServerLevel level, double x) {
        return TestHost.mob(level, EntityType.ZOMBIE, x, 0, 0);
    }

    /** The health the victim loses to the hit. */
    private static float taken(LivingEntity victim, DamageSource source, float amount) {
        float before = victim.getHealth();
        // Measuring the victim's health difference means a cancelled hit reads 0 and a hit that
        // healed the victim would read negative.
        victim.hurt(source, amount);
        return before - victim.getHealth();
    }

    private static float attack(Player player, LivingEntity target, float amount) {
        return taken(target, player.damageSources().playerAttack(player), amount);
    }

    private static float hitBy(Mob mob, LivingEntity victim, float amount) {
        return taken(victim, mob.damageSources().mobAttack(mob), amount);
    }

    /**
     * Fails with the entity and effect named when the effect is missing, instead of on a null
     * instance below.
     */
    private static void assertEffect(LivingEntity entity, Holder<MobEffect> effect, int ticks, int amplifier) {
        MobEffectInstance instance = entity.getEffect(effect);
        assertNotNull(instance, entity + " lacks " + effect);
        assertEquals(ticks, instance.getDuration());
        assertEquals(amplifier, instance.getAmplifier());
    }

    @ParameterizedTest(name = "{0} {1}: attacker at {2}, target at {3}, hit {4} -> {5}")
    @CsvSource({
            "berserker,   2, 10, 20,  5, 7",   // 5 missing hearts x 2 x 4 % -> x 1.4
            "fatal_blow,  5, 20, 20,  8, 12",  // level 5: always x 1.5
            "executioner, 2, 20,  5,  2, 4",   // target at exactly 25 % -> x 2
            "executioner, 2, 20, 5.5, 2, 2",   // just above 25 %: no bonus
            "void_strike, 2, 20, 10,  3, 4.2", // + 20 max health (not the 10 left) x 2 x 3 %
    })
    void weaponScalesThePlayerAttack(String path, int lvl, float attackerHealth, float targetHealth, float hit, float expected) {
        ServerLevel level = TestHost.level();
        // Builds the key in the mod's "se" namespace from the CSV path, so each row can name an
        // enchantment by its path alone.
        ServerPlayer player = armed(level, ResourceKey.create(Registries.ENCHANTMENT,
                ResourceLocation.fromNamespaceAndPath("se", path)), lvl);
        // Berserker reads the attacker's health; Executioner reads the target's current health,
        // Void Strike its maximum.
        player.setHealth(attackerHealth);
        Mob target = zombie(level, 2);
        target.setHealth(targetHealth);
        assertEquals(expected, attack(player, target, hit), E);
    }

    @Test
    void curseOfDullnessBluntsAMobsHit() {
        ServerLevel level = TestHost.level();
        Mob zombie = zombie(level, 2);
        zombie.setItemSlot(EquipmentSlot.MAINHAND, TestHost.enchanted(Items.DIAMOND_SWORD, CURSE_OF_DULLNESS, 3));
        assertEquals(3, hitBy(zombie, TestHost.player(level), 5), E); // 5 - (1 + 2 x 0.5)
    }

    @Test
    void flatReductionsStopAtZero() {
        ServerLevel level = TestHost.level();
        Mob dull = zombie(level, 2);
        dull.setItemSlot(EquipmentSlot.MAINHAND, TestHost.enchanted(Items.DIAMOND_SWORD, CURSE_OF_DULLNESS, 3));
        ServerPlayer victim = TestHost.player(level);
        victim.setHealth(10); // below max, so a negative hit would show as healing
        // Curse of Dullness III takes 2 off a 1.5-point hit; -0.5 must clamp to 0 rather than
        // heal.
        assertEquals(0, hitBy(dull, victim, 1.5f), E);

        ServerPlayer iron = wearer(level, IRON_WILL, 3);
        iron.setHealth(10);
        // Iron Will III takes 1.5 off a 1-point hit, again clamping to 0.
        assertEquals(0, hitBy(zombie(level, -2), iron, 1), E);
    }

    @Test
    void earthshatterSplashesThirtyPercentAroundTheTarget() {
        ServerLevel level = TestHost.level();
        ServerPlayer player = armed(level, EARTHSHATTER, 1);
        Mob target = zombie(level, 2), near = zombie(level, 4), far = zombie(level, 12);
        // The target at x 2 takes the full 10. Near sits 2 blocks from it and takes 30 %, or 3;
        // far is 10 blocks off and untouched.
        assertEquals(10, attack(player, target, 10), E);
        assertEquals(17, near.getHealth(), E);
        assertEquals(20, far.getHealth(), E);
        assertEquals(20, player.getHealth(), E); // the attacker is left out
    }

    @Test
    void frostbiteSlowsTheTarget() {
        ServerLevel level = TestHost.level();
        Mob target = zombie(level, 2);
        attack(armed(level, FROSTBITE, 2), target, 1);
        // Frostbite II gives Slowness and Mining Fatigue for 120 ticks at amplifier 0.
        assertEffect(target, MobEffects.MOVEMENT_SLOWDOWN, 120, 0);
        assertEffect(target, MobEffects.DIG_SLOWDOWN, 120, 0);
    }

    @Test
    void lifestealHealsTheAttackerByLevel() {
        ServerLevel level = TestHost.level();
        ServerPlayer player = armed(level, LIFESTEAL, 3);
        player.setHealth(10);
        assertEquals(4, attack(player, zombie(level, 2), 4), E);
        // One point healed per level: 10 + 3 = 13 after a 4-point hit.
        assertEquals(13, player.getHealth(), E);

        // A book that stores Lifesteal is no weapon.
        player.setItemSlot(EquipmentSlot.MAINHAND, TestHost.enchanted(Items.ENCHANTED_BOOK, LIFESTEAL, 3));
        attack(player, zombie(level, 2), 4);
        // Health stays at 13 because the book in hand grants no healing.
        assertEquals(13, player.getHealth(), E);
    }

    @Test
    void magicProtectionSumsOverArmour() {
        ServerLevel level = TestHost.level();
        ServerPlayer player = wearer(level, MAGIC_PROTECTION, 2);
        player.setItemSlot(EquipmentSlot.FEET, TestHost.enchanted(Items.DIAMOND_BOOTS, MAGIC_PROTECTION, 1));
        // Levels 2 and 1 sum to 3, cutting magic damage 10 % per level: 10 becomes 7.
        assertEquals(7, taken(player, level.damageSources().magic(), 10), E);
    }

    @Test
    void magicProtectionCapsAtEightyPercentAndSparesOtherDamage() {
        ServerLevel level = TestHost.level();
        ServerPlayer player = wearer(level, MAGIC_PROTECTION, 9);
        // Level 9 would cut 90 %; the 80 % cap leaves 2 of 10, while generic damage passes in
        // full.
        assertEquals(2, taken(player, level.damageSources().magic(), 10), E);
        assertEquals(5, taken(player, level.damageSources().generic(), 5), E);
    }

    @Test
    void plaguePoisonsByLevel() {
        ServerLevel level = TestHost.level();
        // Rows are indexed by level minus one; each target spawns 2 blocks further out so every
        // level has its own zombie.
        int[][] expected = {{80, 0}, {160, 0}, {160, 1}}; // ticks, amplifier for levels 1..3
        for (int lvl = 1; lvl <= 3; lvl++) {
            Mob target = zombie(level, 2 * lvl);
            attack(armed(level, PLAGUE, lvl), target, 1);
            assertEffect(target, MobEffects.POISON, expected[lvl - 1][0], expected[lvl - 1][1]);
        }
    }

    @Test
    void plagueDeathPassesTheRemainingPoisonWithinFiveBlocks() {
        ServerLevel level = TestHost.level();
        ServerPlayer player = armed(level, PLAGUE, 3);
        Mob sick = zombie(level, 2), near = zombie(level, 6), far = zombie(level, 12);
        attack(player, sick, 1);
        // Sixty ticks wear the 160-tick level 3 Poison down to the 100 ticks expected to pass on
        // at death.
        for (int i = 0; i < 60; i++) level.tick();
        // Near is 4 blocks from the dying zombie and the attacker 2, both inside five blocks; far
        // at 10 is outside.
        sick.hurt(level.damageSources().generic(), 100);
        assertEffect(near, MobEffects.POISON, 100, 1);
        assertEffect(player, MobEffects.POISON, 100, 1); // players nearby catch it too
        assertNull(far.getEffect(MobEffects.POISON));
    }

    @Test
    void blightWithersTheTarget() {
        ServerLevel level = TestHost.level();
        Mob target = zombie(level, 2);
        attack(armed(level, BLIGHT, 2), target, 1);
        // Blight II gives Wither for 120 ticks at amplifier 0.
        assertEffect(target, MobEffects.WITHER, 120, 0);
    }

    @Test
    void deflectionAtLevelTenStopsEveryHit() {
        ServerLevel level = TestHost.level();
        assertEquals(0, hitBy(zombie(level, 2), wearer(level, DEFLECTION, 10), 5), E);
    }

    @Test
    void ironWillTakesHalfAPointPerLevel() {
        ServerLevel level = TestHost.level();
        // Iron Will III removes 0.5 per level: 4 - 1.5 = 2.5.
        assertEquals(2.5f, hitBy(zombie(level, 2), wearer(level, IRON_WILL, 3), 4), E);
    }

    @Test
    void temperedSoftensArmourBypassingDamage() {
        ServerLevel level = TestHost.level();
        // Tempered II cuts armour-bypassing magic damage 10 % per level: 10 becomes 8.
        assertEquals(8, taken(wearer(level, TEMPERED, 2), level.damageSources().magic(), 10), E);
    }

    @Test
    void temperedCapsAtThirtyPercentAndOnlyForBypassingDamage() {
        ServerLevel level = TestHost.level();
        ServerPlayer player = wearer(level, TEMPERED, 5);
        // Level 5 would cut 50 %; the 30 % cap leaves 7 of 10 wither damage. The mob's melee hit
        // does not bypass armour, so all 5 land.
        assertEquals(7, taken(player, level.damageSources().wither(), 10), E);
        assertEquals(5, hitBy(zombie(level, 2), player, 5), E);
    }

    @Test
    void vengeanceAddsTheStoredDamageToTheNextHitOnly() {
        ServerLevel level = TestHost.level();
        ServerPlayer player = wearer(level, VENGEANCE, 2);
        Mob zombie = zombie(level, 2);
        // The 6 points taken are stored for the wearer's next attack.
        hitBy(zombie, player, 6);
        assertEquals(10, attack(player, zombie, 4), E); // 4 + 6 x 2 x 0.5
        // The bonus was spent on the previous hit, so a fresh zombie takes only the base 4.
        assertEquals(4, attack(player, zombie(level, -2), 4), E);
    }

    @Test
    void vengeanceKeepsTheDamageOneHundredTicksInAnOldWorld() {
        // A world that has run about 58 days, where not every tick fits in a float.
        ServerLevel level = new ServerLevel(SERVER) {{ gameTime = 100_000_000L; }};
        ServerPlayer early = wearer(level, VENGEANCE, 2), late = wearer(level, VENGEANCE, 2);
        Mob zombie = zombie(level, 2);
        hitBy(zombie, early, 6);
        hitBy(zombie, late, 6);
        // Both players were hit on the same tick. After exactly 100 ticks the stored damage still
        // applies; one tick later it has expired.
        for (int i = 0; i < 100; i++) level.tick();
        assertEquals(10, attack(early, zombie(level, 2), 4), E);
        level.tick();
        assertEquals(4, attack(late, zombie(level, -2), 4), E);
    }

    @Test
    void volatileBurstsMagicOnOthersWithinThreeBlocks() {
        ServerLevel level = TestHost.level();
        ServerPlayer player = wearer(level, VOLATILE, 5);
        Mob attacker = zombie(level, 1), near = zombie(level, -2), far = zombie(level, 8);
        // The hit also triggers 10 magic damage on others within three blocks. The attacker at 1
        // block and near at 2 drop from 20 to 10; far at 8 is untouched.
        assertEquals(3, hitBy(attacker, player, 3), E);
        assertEquals(10, attacker.getHealth(), E); // 5 x 2 magic
        assertEquals(10, near.getHealth(), E);
        assertEquals(20, far.getHealth(), E);
    }
}
