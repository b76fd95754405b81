// Stand-in for Bukkit, not Bukkit: a block is about to catch fire.
package org.bukkit.event.block;

import org.bukkit.event.Event;

public class BlockIgniteEvent extends Event {

    public enum IgniteCause {
        LAVA, FLINT_AND_STEEL, SPREAD, LIGHTNING, FIREBALL
    }

    private final IgniteCause cause;

    public BlockIgniteEvent(IgniteCause cause) {
        this.cause = cause;
    }

    public IgniteCause getCause() {
        return cause;
    }
}
