// Stand-in for Bukkit, not Bukkit: the priorities an event handler may ask for.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
