// Stand-in for the host (Minecraft 1.21.1): an arrow that flies by its motion each tick and hurts the first living thing in its path, or bounces off it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Entity {

    private Entity owner;
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    @Override
    public void tick() {
        super.tick();
        // This stub flies in a straight line with no gravity, drag or block collision, unlike
        // Minecraft's arrow.
        if (isRemoved() || !(level() instanceof ServerLevel world)) return;
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        LivingEntity hit = world.getEntitiesOfClass(LivingEntity.class, new AABB(from, to),
                        e -> e != owner && e.isAlive()).stream()
                .min((a, b) -> Double.compare(a.distanceToSqr(from), b.distanceToSqr(from))).orElse(null);
        if (hit != null) {
            onHitEntity(new EntityHitResult(hit));
        } else {
            setPos(to.x, to.y, to.z);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        // No critical-hit bonus is added here, while Minecraft adds one for critical arrows.
        float damage = (float) Math.ceil(getDeltaMovement().length() * baseDamage);
        if (target.hurt(damageSources().arrow(this, owner != null ? owner : this), damage)) {
            if (target instanceof LivingEntity living) doPostHurtEffects(living);
            discard();
        } else {
            // Deflected: the arrow bounces back.
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    protected void doPostHurtEffects(LivingEntity target) {
    }
}
