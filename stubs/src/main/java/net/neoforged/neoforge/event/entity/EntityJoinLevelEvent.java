// Stand-in for the game: NeoForge's entity-joins-level event.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public class EntityJoinLevelEvent extends EntityEvent implements ICancellableEvent {
    /**
     * The level is dropped here; NeoForge keeps it for getLevel().
     */
    public EntityJoinLevelEvent(Entity entity, Level level) {
        super(entity);
    }
}
