// Stand-in for the host (Minecraft 1.21.1): a player: inventory-backed equipment, game profile, experience; a raised shield blocks hits.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {

    private final Inventory inventory = new Inventory();
    private final GameProfile gameProfile;
    public int totalExperience;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case BODY -> { }
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    @Override
    public Iterable<ItemStack> getArmorSlots() {
        return inventory.armor;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // This goes straight to the base hurt, while Minecraft's player first ignores hits when
        // invulnerable and scales mob damage by difficulty.
        return super.hurt(source, amount);
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public void jumpFromGround() {
        super.jumpFromGround();
    }

    public void giveExperiencePoints(int amount) {
        // Only the total rises here, while Minecraft also updates the player's level, level
        // progress and score.
        totalExperience += amount;
    }

    @Override
    public String toString() {
        return "Player[" + gameProfile.getName() + "] at " + position();
    }
}
