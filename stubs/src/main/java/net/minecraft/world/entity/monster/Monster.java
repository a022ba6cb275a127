// Stand-in for the host (Minecraft 1.21.1): a hostile mob (zombie, skeleton, creeper, ...), told apart by its EntityType.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Monster extends Mob implements Enemy {

    public Monster(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
