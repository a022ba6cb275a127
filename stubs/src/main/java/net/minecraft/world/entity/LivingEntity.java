// Stand-in for the host (Minecraft 1.21.1): health, equipment, effects and the game's hurt path:
// hurt -> getDamageAfterMagicAbsorb -> health -> die at zero; knockback as the game computes it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Hits skip Minecraft's hurt cooldown, armour and absorption hearts.
 */
public abstract class LivingEntity extends Entity {

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private boolean dead;
    private ItemStack useItem = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0f, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return getType().getMaxHealth();
    }

    public void heal(float amount) {
        if (getHealth() > 0.0f) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0f;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0f;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isInvulnerableTo(source) || isDeadOrDying()) return false;
        if (amount > 0.0f && isDamageSourceBlocked(source)) return false;
        float damage = getDamageAfterMagicAbsorb(source, amount);
        setHealth(getHealth() - damage);
        Entity attacker = source.getDirectEntity();
        if (attacker != null) {
            knockback(0.4, attacker.getX() - getX(), attacker.getZ() - getZ());
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * The damage is returned unchanged, while Minecraft lowers it for Resistance and protection
     * enchantments.
     */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        return amount;
    }

    /**
     * Only sets the flag: nothing drops and the entity stays in the world, while Minecraft removes
     * it twenty ticks after death.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
    }

    public void knockback(double strength, double x, double z) {
        // No knockback resistance attribute scales the strength here.
        if (strength <= 0.0) return;
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                motion.z / 2.0 - push.z);
    }

    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, 0.42, motion.z);
        if (isSprinting()) {
            double yaw = Math.toRadians(getYRot());
            setDeltaMovement(getDeltaMovement().add(new Vec3(-Math.sin(yaw) * 0.2, 0.0, Math.cos(yaw) * 0.2)));
        }
        // Jump Boost is ignored, and onGround stays false until setOnGround is called.
        setOnGround(false);
    }

    @Override
    public void tick() {
        super.tick();
        activeEffects.values().removeIf(effect -> !effect.tick());
    }

    /** Adds the effect, or replaces one of the same kind that is weaker or runs out sooner. */
    public boolean addEffect(MobEffectInstance effect) {
        // A weaker effect is dropped here, while Minecraft keeps it hidden until the stronger one
        // ends.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) {
            return false;
        }
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /** Feet, legs, chest, head. */
    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            armor.add(getItemBySlot(slot));
        }
        return armor;
    }

    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
    }

    public boolean isBlocking() {
        return !useItem.isEmpty() && useItem.is(Items.SHIELD);
    }

    /**
     * Blocks any source at once, without Minecraft's five-tick delay or facing check.
     */
    public boolean isDamageSourceBlocked(DamageSource source) {
        return isBlocking();
    }
}
