// Stand-in for the host (Minecraft 1.21.1): the damage sources of a level; generic, magic and wither damage bypass armour.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class DamageSources {

    private final DamageSource generic = source(DamageTypes.GENERIC, true, null, null);
    private final DamageSource magic = source(DamageTypes.MAGIC, true, null, null);
    private final DamageSource wither = source(DamageTypes.WITHER, true, null, null);

    /**
     * Each call builds a new type and holder instead of reading the level's registry, and only the
     * armour-bypass tag is fixed in code.
     */
    private static DamageSource source(ResourceKey<DamageType> key, boolean bypassesArmor, Entity direct, Entity causing) {
        DamageType type = new DamageType(key.location().getPath(),
                bypassesArmor ? Set.of(DamageTypeTags.BYPASSES_ARMOR) : Set.of());
        return new DamageSource(new Holder.Reference<>(key, type), direct, causing);
    }

    public DamageSource generic() {
        return generic;
    }

    public DamageSource magic() {
        return magic;
    }

    public DamageSource wither() {
        return wither;
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, false, player, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, false, mob, mob);
    }

    public DamageSource arrow(AbstractArrow arrow, Entity owner) {
        return source(DamageTypes.ARROW, false, arrow, owner);
    }
}
