// Stand-in for Bukkit, not Bukkit: the lightning strike entity of CraftBukkit v1_6_R2, the damager when lightning hits.
package org.bukkit.craftbukkit.v1_6_R2.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class CraftLightningStrike extends Entity {

    public CraftLightningStrike(Location location) {
        super(location);
    }
}
