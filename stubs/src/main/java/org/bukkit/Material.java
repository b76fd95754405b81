// Stand-in for Bukkit, not Bukkit: the materials that the plugins, their config.yml and their tests name, with Minecraft 1.6 ids.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), DIRT(3), BEDROCK(7), WATER(8), STATIONARY_WATER(9), LAVA(10), STATIONARY_LAVA(11),
    COAL_ORE(16), LOG(17, true), FIRE(51), COAL(263), DIAMOND(264), STICK(280), GOLD_SWORD(283), GOLD_SPADE(284),
    GOLD_AXE(286), GOLD_HOE(294), IRON_HELMET(306), WATER_BUCKET(326), REDSTONE(331), GLOWSTONE_DUST(348),
    BLAZE_ROD(369), FIREBALL(385), EMERALD(388), NETHER_STAR(399);

    private final int id;
    private final boolean flammable;

    Material(int id) {
        this(id, false);
    }

    Material(int id, boolean flammable) {
        this.id = id;
        this.flammable = flammable;
    }

    public int getId() {
        return id;
    }

    public boolean isFlammable() {
        return flammable;
    }

    /**
     * Knows only the constants listed here, so a name such as GOLD_INGOT gives null, where Bukkit
     * returns that material.
     */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
