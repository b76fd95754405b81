// Stand-in for Bukkit, not Bukkit: a potion effect on a player.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier) {
}
