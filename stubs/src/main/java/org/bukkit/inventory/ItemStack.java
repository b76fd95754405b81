// Stand-in for Bukkit, not Bukkit: a stack of items: type, amount, enchantments and meta, all compared by equals.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private final int amount;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
        enchantments.putAll(stack.enchantments);
        meta = stack.getItemMeta();
    }

    public Material getType() {
        return type;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public int removeEnchantment(Enchantment enchantment) {
        Integer level = enchantments.remove(enchantment);
        return level == null ? 0 : level;
    }

    /**
     * Gives a meta even for AIR, where Bukkit gives null.
     */
    public ItemMeta getItemMeta() {
        return new ItemMeta(meta.getDisplayName(), meta.getLore());
    }

    /**
     * Always returns true and throws on null; Bukkit returns false for meta the type cannot take,
     * and clears the meta on null.
     */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = new ItemMeta(meta.getDisplayName(), meta.getLore());
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack stack && type == stack.type && amount == stack.amount
                && enchantments.equals(stack.enchantments) && meta.equals(stack.meta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, enchantments, meta);
    }
}
