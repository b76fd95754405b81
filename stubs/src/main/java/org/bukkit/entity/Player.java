// Stand-in for Bukkit, not Bukkit: a player: an entity with a name, an op flag (hasPermission answers it), an inventory, potion effects,
// health, the messages it was sent, and the way it faces.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class Player extends Entity implements CommandSender {

    private final String name;
    private final BlockFace facing;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<PotionEffect> potionEffects = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private double health = 20;
    private boolean op;

    public Player(String name, Location location, BlockFace facing) {
        super(location);
        this.name = name;
        this.facing = facing;
    }

    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * Only the op flag answers here, and the permission name is ignored; Bukkit checks attached
     * permissions and their defaults.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        return potionEffects.add(effect);
    }

    public List<PotionEffect> getActivePotionEffects() {
        return potionEffects;
    }

    public double getHealth() {
        return health;
    }

    public void damage(double amount) {
        health = Math.max(0, health - amount);
    }

    /**
     * The transparent set is ignored and the walk goes block by block along the fixed facing,
     * whereas Bukkit traces the eye's direction past the listed types.
     */
    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
        Block block = getLocation().getBlock();
        for (int i = 0; i < maxDistance; i++) {
            block = block.getRelative(facing);
            if (block.getType() != Material.AIR) {
                break;
            }
        }
        return block;
    }
}
