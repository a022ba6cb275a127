// Stand-in for the host (Minecraft 1.21.1): the kinds of entities, with their size and base health.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;

/**
 * Max health is fixed per type here, while Minecraft reads it from the max health attribute, which
 * Health Boost can raise.
 */
public final class EntityType<T extends Entity> {

    public static final EntityType<Player> PLAYER = new EntityType<>("player", 0.6f, 1.8f, 20);
    public static final EntityType<Monster> ZOMBIE = new EntityType<>("zombie", 0.6f, 1.95f, 20);
    public static final EntityType<Monster> SKELETON = new EntityType<>("skeleton", 0.6f, 1.99f, 20);
    public static final EntityType<Monster> CREEPER = new EntityType<>("creeper", 0.6f, 1.7f, 20);
    public static final EntityType<Monster> WITHER_SKELETON = new EntityType<>("wither_skeleton", 0.7f, 2.4f, 20);
    public static final EntityType<Monster> PIGLIN = new EntityType<>("piglin", 0.6f, 1.95f, 16);
    public static final EntityType<Wolf> WOLF = new EntityType<>("wolf", 0.6f, 0.85f, 8);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", 0.25f, 0.25f, 0);
    public static final EntityType<Arrow> ARROW = new EntityType<>("arrow", 0.5f, 0.5f, 0);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("lightning_bolt", 0f, 0f, 0);

    private final String name;
    private final float width;
    private final float height;
    private final float maxHealth;

    private EntityType(String name, float width, float height, float maxHealth) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
