/*
 * Exercises the mod's combat enchantments on the shared test server. Each test equips a player or
 * mob through TestHost.enchanted and spawns zombies at chosen coordinates. It then drives the
 * game's own hurt path or ticks the level, and asserts health, effects and spawned entities. JUnit
 * makes a new instance per test, so the level and player fields give every test its own empty
 * world with one joined player at the origin.
 */
package com.garravex.se;

import static com.garravex.se.TestHost.enchanted;
import static com.garravex.se.enchantment.ModEnchantments.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class CombatEnchantmentsTest {

    /**
     * Reading this field forces TestHost's static setup, which loads the mod and starts the server
     * before any world is made.
     */
    private static final MinecraftServer SERVER = TestHost.SERVER;

    private final ServerLevel level = TestHost.level();
    private final ServerPlayer player = TestHost.player(level);

    private Mob zombie(double x, double z) {
        return TestHost.mob(level, EntityType.ZOMBIE, x, 0, z);
    }

    /**
     * Keeps the level's own entity order; the Behead test reads index 0 and then index 1 in that
     * order.
     */
    private <T extends Entity> List<T> all(Class<T> type) {
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Job 33: levels summed over armour; only the first lethal hit is cancelled. */
    @Test
    void secondWindCancelsOneLethalHit() {
        // Chest and boots at level 1 each sum to level 2, matching the Regeneration amplifier of 1
        // asserted below; unblocked, the 30-point hit would kill a 20-health player.
        player.setItemSlot(EquipmentSlot.CHEST, enchanted(Items.DIAMOND_CHESTPLATE, SECOND_WIND, 1));
        player.setItemSlot(EquipmentSlot.FEET, enchanted(Items.DIAMOND_BOOTS, SECOND_WIND, 1));
        Mob zombie = zombie(1, 0);
        assertFalse(player.hurt(player.damageSources().mobAttack(zombie), 30));
        assertEquals(4, player.getHealth());
        assertEquals(1, player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertTrue(player.hasEffect(MobEffects.ABSORPTION));
        // Second Wind is already spent, so this second lethal hit goes through and the player
        // dies.
        assertTrue(player.hurt(player.damageSources().mobAttack(zombie), 30));
        assertTrue(player.isDeadOrDying());

        // A lethal hit turned by a raised shield does no damage and leaves Second Wind unused.
        ServerPlayer blocker = TestHost.player(level);
        blocker.setItemSlot(EquipmentSlot.CHEST, enchanted(Items.DIAMOND_CHESTPLATE, SECOND_WIND, 1));
        blocker.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        blocker.startUsingItem(InteractionHand.OFF_HAND);
        // The shield takes the whole hit, so health stays at the full 20 and no Regeneration is
        // granted.
        assertFalse(blocker.hurt(blocker.damageSources().mobAttack(zombie), 30));
        assertEquals(20, blocker.getHealth());
        assertFalse(blocker.hasEffect(MobEffects.REGENERATION));
    }

    /** Job 34: a hit blocked by a raised Rebound II shield reflects 30 %. */
    @Test
    void reboundReflectsBlockedHit() {
        player.setItemSlot(EquipmentSlot.OFFHAND, enchanted(Items.SHIELD, REBOUND, 2));
        player.startUsingItem(InteractionHand.OFF_HAND);
        Mob zombie = zombie(1, 0);
        // Thirty percent of the blocked 10 points is 3: the player keeps 20 health and the
        // attacking zombie drops from 20 to 17.
        assertFalse(player.hurt(player.damageSources().mobAttack(zombie), 10));
        assertEquals(20, player.getHealth());
        assertEquals(17, zombie.getHealth(), 1e-4);
    }

    /** Job 35: the highest armour level counts, and the reduction stops at 75 %. */
    @Test
    void battleHardenedReducesKnockbackWithCap() {
        player.setItemSlot(EquipmentSlot.CHEST, enchanted(Items.DIAMOND_CHESTPLATE, BATTLE_HARDENED, 2));
        player.setItemSlot(EquipmentSlot.FEET, enchanted(Items.DIAMOND_BOOTS, BATTLE_HARDENED, 1));
        Mob zombie = zombie(1, 0);
        player.hurt(player.damageSources().mobAttack(zombie), 1);
        // The two asserted velocities fit a base knockback of -0.4 cut by 25 % per level. Level 2
        // gives 50 % and -0.2. Level 5 would give 125 %, but the cut stops at 75 %, giving -0.1.
        assertEquals(-0.2, player.getDeltaMovement().x, 1e-9);
        player.setItemSlot(EquipmentSlot.CHEST, enchanted(Items.DIAMOND_CHESTPLATE, BATTLE_HARDENED, 5));
        // Zeroing velocity measures the second hit's knockback alone, not added to the first.
        player.setDeltaMovement(0, 0, 0);
        player.hurt(player.damageSources().mobAttack(zombie), 1);
        assertEquals(-0.1, player.getDeltaMovement().x, 1e-9);
    }

    /** Job 36: a mob head at once; a killed player's head with its profile once the server runs its tasks. */
    @Test
    void beheadDropsMobAndPlayerHeads() throws InterruptedException {
        player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(Items.DIAMOND_SWORD, BEHEAD, 1));
        zombie(2, 0).hurt(player.damageSources().playerAttack(player), 100);
        assertTrue(all(ItemEntity.class).get(0).getItem().is(Items.ZOMBIE_HEAD));

        ServerPlayer victim = TestHost.player(level);
        victim.hurt(player.damageSources().playerAttack(player), 100);
        List<ItemEntity> items = all(ItemEntity.class);
        // The player head appears only after queued server tasks run. This polls up to 200 times,
        // 10 ms apart (about two seconds), running the tasks each time until a second item entity
        // exists.
        for (int i = 0; i < 200 && items.size() < 2; i++, items = all(ItemEntity.class)) {
            Thread.sleep(10);
            SERVER.runAllTasks();
        }
        ItemStack head = items.get(1).getItem();
        assertTrue(head.is(Items.PLAYER_HEAD));
        // The head must carry the victim's own UUID in its profile component, not just be a plain
        // player head.
        assertEquals(victim.getGameProfile().getId(), head.get(DataComponents.PROFILE).id().orElseThrow());
    }

    /** Job 37: Thunderstrike III strikes the victim and the two nearest hostile mobs, not the nearer players or wolf. */
    @Test
    void thunderstrikeChainsToNearest() {
        player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(Items.DIAMOND_SWORD, THUNDERSTRIKE, 3));
        Mob victim = zombie(2, 0);
        // Measured from the victim at (2, 0): the wolf is 1 block away, the extra player at the
        // origin 2, and the zombies 2.5, 5 and 7. Bolts must land only on the victim and the
        // zombies at 2.5 and 5, passing over the nearer wolf and player.
        zombie(4.5, 0);
        zombie(2, 5);
        zombie(2, -7);
        TestHost.player(level);
        TestHost.mob(level, EntityType.WOLF, 3, 0, 0);
        victim.hurt(player.damageSources().playerAttack(player), 100);
        // Bolt positions are compared as "x,z" strings built from the doubles, hence formatted
        // values such as "2.0,0.0".
        Set<String> struck = all(LightningBolt.class).stream().map(b -> b.getX() + "," + b.getZ()).collect(Collectors.toSet());
        assertEquals(Set.of("2.0,0.0", "4.5,0.0", "2.0,5.0"), struck);
    }

    /**
     * Launches an arrow owned by the test player at height 1, moving dx blocks per tick along x;
     * from x 2.5 at speed 2 it reaches a zombie at x 4 within one tick.
     */
    private void shoot(double x, double dx) {
        Arrow arrow = new Arrow(EntityType.ARROW, level);
        arrow.setOwner(player);
        arrow.setPos(x, 1, 0);
        arrow.setDeltaMovement(dx, 0, 0);
        level.addFreshEntity(arrow);
    }

    /** Job 38: the higher hand's level wins. */
    @Test
    void poisonTipWithersOnArrowHit() {
        player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(Items.BOW, POISON_TIP, 1));
        player.setItemSlot(EquipmentSlot.OFFHAND, enchanted(Items.CROSSBOW, POISON_TIP, 2));
        Mob zombie = zombie(4, 0);
        shoot(2.5, 2);
        level.tick();
        // The arrow deals 4, leaving 16 of 20, and the winning level 2 gives Wither for 120 ticks.
        assertEquals(16, zombie.getHealth());
        assertEquals(120, zombie.getEffect(MobEffects.WITHER).getDuration());
    }

    /** Job 38: an arrow turned away by a raised shield withers nothing. */
    @Test
    void poisonTipSparesABlockingTarget() {
        player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(Items.BOW, POISON_TIP, 2));
        Mob zombie = zombie(4, 0);
        zombie.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        // The zombie raises its shield before the arrow arrives, so the hit is blocked: no damage
        // and no Wither.
        zombie.startUsingItem(InteractionHand.OFF_HAND);
        shoot(2.5, 2);
        level.tick();
        assertEquals(20, zombie.getHealth());
        assertFalse(zombie.hasEffect(MobEffects.WITHER));
    }

    /** Job 39: Ricochet II sends two chain arrows to the two nearest; they start no chains of their own. */
    @Test
    void ricochetChainsOnceToNearest() {
        player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(Items.BOW, RICOCHET, 2));
        // From the hit zombie at (4, 0), near is about 4.3 blocks away, second about 5.2 and far
        // about 7.2, so level II picks near and second.
        Mob hit = zombie(4, 0);
        Mob near = zombie(2.5, 4);
        Mob second = zombie(2.5, -5);
        Mob far = zombie(2.5, 7);
        shoot(2.5, 2);
        level.tick();
        assertEquals(16, hit.getHealth());
        assertEquals(2, all(Arrow.class).size());
        for (int i = 0; i < 8; i++) level.tick();
        // Eight more ticks let both chain arrows land for 2 each. Far stays at 20 and hit at 16,
        // and no arrows remain, so neither chain arrow started a chain.
        assertEquals(List.of(18f, 18f, 20f, 16f), List.of(near.getHealth(), second.getHealth(), far.getHealth(), hit.getHealth()));
        assertTrue(all(Arrow.class).isEmpty());
    }
}
