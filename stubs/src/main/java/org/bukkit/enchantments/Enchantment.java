// Stand-in for Bukkit, not Bukkit: the enchantments that the plugins name.
package org.bukkit.enchantments;

public enum Enchantment {
    PROTECTION_FIRE, PROTECTION_FALL, PROTECTION_EXPLOSIONS, OXYGEN, KNOCKBACK, FIRE_ASPECT, SILK_TOUCH, DURABILITY,
    LOOT_BONUS_BLOCKS
}
