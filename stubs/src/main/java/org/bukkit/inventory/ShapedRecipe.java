// Stand-in for Bukkit, not Bukkit: a shaped crafting recipe: its result, shape and ingredients.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe {

    private final ItemStack result;
    private String[] shape;
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(ItemStack result) {
        this.result = new ItemStack(result);
    }

    /**
     * Rows are not checked here; Bukkit rejects shapes that do not have 1 to 3 rows of 1 to 3
     * characters.
     */
    public ShapedRecipe shape(String... shape) {
        this.shape = shape.clone();
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        if (Arrays.stream(shape).noneMatch(row -> row.indexOf(key) >= 0)) {
            throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
        }
        ingredients.put(key, ingredient);
        return this;
    }

    public ItemStack getResult() {
        return new ItemStack(result);
    }

    public String[] getShape() {
        return shape.clone();
    }

    public Map<Character, Material> getIngredientMap() {
        return ingredients;
    }
}
