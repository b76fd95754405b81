// Stand-in for Bukkit, not Bukkit: the potion effects that the plugins give.
package org.bukkit.potion;

public enum PotionEffectType {
    SLOW, BLINDNESS, POISON
}
