// Stand-in for the host (Minecraft 1.21.1): a mob (a wolf, or a hostile Monster), told apart by its EntityType.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
