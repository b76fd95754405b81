// Stand-in for Bukkit, not Bukkit: a player takes the result of a recipe from the crafting grid.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent extends Event {

    private final CraftingInventory inventory;
    private final Player whoClicked;

    public CraftItemEvent(ItemStack result, Player whoClicked) {
        this.inventory = new CraftingInventory(result);
        this.whoClicked = whoClicked;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }
}
