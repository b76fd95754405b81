// Stand-in for Bukkit, not Bukkit: the server's one world. It keeps its blocks and the items dropped in it, and where lightning and
// explosions were asked for; nothing else of the game (fire, flow, blast damage) is simulated.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {

    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Location> lightningStrikes = new ArrayList<>();
    private final List<Explosion> explosions = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();

    public record Explosion(Location location, float power, boolean setFire, boolean breakBlocks) {
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new Block(this, x, y, z));
    }

    public void strikeLightning(Location location) {
        lightningStrikes.add(location);
    }

    /**
     * This only records the request and always returns true; Bukkit applies the blast and returns
     * false if it is cancelled.
     */
    public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
        explosions.add(new Explosion(new Location(this, x, y, z), power, setFire, breakBlocks));
        return true;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item dropped = new Item(location, item);
        entities.add(dropped);
        return dropped;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public List<Location> getLightningStrikes() {
        return lightningStrikes;
    }

    public List<Explosion> getExplosions() {
        return explosions;
    }
}
