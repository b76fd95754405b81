// Stand-in for Bukkit, not Bukkit: the crafting grid, holding the result about to be taken.
package org.bukkit.inventory;

public class CraftingInventory {

    private final ItemStack result;

    public CraftingInventory(ItemStack result) {
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
    }
}
