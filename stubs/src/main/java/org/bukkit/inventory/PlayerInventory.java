// Stand-in for Bukkit, not Bukkit: a player's inventory: its items (one stack a slot, 36 slots), the helmet and the item in hand
// (an AIR stack when empty).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {

    private final List<ItemStack> items = new ArrayList<>();
    private ItemStack helmet;
    private ItemStack itemInHand = new ItemStack(Material.AIR, 0);

    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack item) {
        itemInHand = item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    // Returns the stacks that found no free slot, by their index among the arguments.
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        // Each stack takes a new slot and never merges with one already held, as Bukkit's does.
        for (int i = 0; i < stacks.length; i++) {
            if (items.size() < 36) {
                items.add(stacks[i]);
            } else {
                left.put(i, stacks[i]);
            }
        }
        return left;
    }

    public boolean contains(ItemStack stack) {
        return items.contains(stack) || itemInHand.equals(stack);
    }
}
