// Stand-in for Bukkit, not Bukkit: what happened in the game, sent to the listeners; a listener may cancel it.
package org.bukkit.event;

public abstract class Event {

    /**
     * Every event is cancellable here; in Bukkit only events implementing Cancellable are.
     */
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
