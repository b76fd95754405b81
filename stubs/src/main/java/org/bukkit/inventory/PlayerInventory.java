// Stand-in for Bukkit, not Bukkit: a player's inventory: its items, the helmet and the item in hand (an AIR stack when empty).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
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

    public void addItem(ItemStack... stacks) {
        items.addAll(Arrays.asList(stacks));
    }

    public boolean contains(ItemStack stack) {
        return items.contains(stack) || itemInHand.equals(stack);
    }
}
