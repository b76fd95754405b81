// Stand-in for Bukkit, not Bukkit: an entity is about to be hurt.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {

    public enum DamageCause {
        ENTITY_ATTACK, BLOCK_EXPLOSION, ENTITY_EXPLOSION, LIGHTNING, FIRE, FALL
    }

    private final Entity entity;
    private final DamageCause cause;

    public EntityDamageEvent(Entity entity, DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }
}
