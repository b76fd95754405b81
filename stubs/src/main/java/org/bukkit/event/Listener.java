// Stand-in for Bukkit, not Bukkit: a class whose @EventHandler methods take events.
package org.bukkit.event;

public interface Listener {
}
