// Stand-in for the game: Minecraft's living entity (health, damage, death drops, hands).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;

    protected LivingEntity(Level level) {
        super(level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        // Caps health at a fixed 20 in this stub, where the game caps it at the entity's
        // max-health attribute.
        this.health = health < 0.0F ? 0.0F : Math.min(health, 20.0F);
    }

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerable() || isRemoved() || health <= 0.0F || amount <= 0.0F) return false;
        // The whole amount is subtracted here, with none of the game's armor, effect or
        // invulnerability-cooldown reductions.
        setHealth(health - amount);
        if (health <= 0.0F) die(source);
        return true;
    }

    public void die(DamageSource damageSource) {
        if (isRemoved() || level().isClientSide()) return;
        List<ItemEntity> drops = new ArrayList<>();
        dropEquipment(drops);
        LivingDropsEvent event = new LivingDropsEvent(this, damageSource, drops, false);
        if (!NeoForge.EVENT_BUS.post(event).isCanceled()) event.getDrops().forEach(level()::addFreshEntity);
    }

    protected void dropEquipment(Collection<ItemEntity> drops) {
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }
}
