/*
 * Sets up the plugin when the server enables it. It writes out the default config values,
 * registers the player and block listeners, and builds four golden tools. Each tool gets a display
 * name, the shared lore and one enchantment at level 5, and is registered as the result of a
 * shaped recipe whose main ingredient can be set in the config. The finished stacks are stored in
 * a map from stack to marker enchantment, which the command executor reads through getWeapons. The
 * player listener's blacklist of protected block types is filled from the config as the last step.
 * The getters hand the same logger, message helper and weapon map to the other classes.
 */
package me.Qualenex.MinecraftPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MCPlugin extends JavaPlugin
{

    private static final Logger logger = Logger.getLogger("Minecraft");
    private final MyPlayerListener pl = new MyPlayerListener(this);
    private final MyBlockListener bl = new MyBlockListener(this);
    private final MCLogger mcl = new MCLogger(this);
    private final MyCommandExecutor ce = new MyCommandExecutor(this);
    /**
     * Keyed by the crafted result stacks themselves, so a lookup or inventory check matches only
     * stacks equal in type, meta and enchantments; filled near the end of onEnable.
     */
    private Map<ItemStack, Enchantment> weaponlist = new HashMap<ItemStack, Enchantment>();
    /**
     * One list object is given as lore to all four weapons through setName.
     */
    private List<String> commentlore = new ArrayList<String>();

    @Override
    public void onEnable()
    {        
        
        FileConfiguration config = this.getConfig();
        // Copying defaults and then saving writes any keys missing from the file, so the getString
        // calls below can fall back to bundled default values.
        config.options().copyDefaults(true);
        saveConfig();

        commentlore.add("One of the four Legendary Weapons.");
        commentlore.add("Use with caution!");

        mcl.enabled(true);

        //Register events.
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(pl, this);
        pm.registerEvents(bl, this);

        // Get the ingredient from the config.
        String ingrl = this.getConfig().getString("lightning");
        String ingre = this.getConfig().getString("earthquake");
        String ingrp = this.getConfig().getString("phoenix");
        String ingro = this.getConfig().getString("oceanic");

        // Creating The Lightning Axe.
        ItemStack axe = new ItemStack(Material.GOLD_AXE,1);
        axe = setName(axe,"LightningAxe",commentlore);
        // Gold axe plus SILK_TOUCH at exactly level 5 is the pair the listeners test to recognise
        // this weapon; each weapon below uses its own enchantment the same way.
        axe.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 5);

        // Make the recipe.
        Material mainl;
        // A missing or empty value, or a name that Material.valueOf rejects with an exception,
        // falls back to NETHER_STAR, so the recipe always receives a valid material.
        if (ingrl == null || ingrl.equals(""))
        {
            mainl = Material.NETHER_STAR;
        }
        else
        {
            // Set the material, or set it to nether star.
            try
            {
                mainl = Material.valueOf(ingrl);
            }
            catch (Exception e)
            {
                mainl = Material.NETHER_STAR;
            }
        }
        // Rows read top to bottom: redstone and glowstone dust on top, the configured material
        // with a stick below them, and a second stick in the middle column of the bottom row.
        ShapedRecipe lightningaxe = new ShapedRecipe(axe).shape(new String[]
                {
                    "*ù ", ".% ", " % "
                }
       ).setIngredient('*', Material.REDSTONE).setIngredient('ù', Material.GLOWSTONE_DUST).setIngredient('.', mainl).setIngredient('%', Material.STICK);

        // Creating A Phoenix Sword.
        ItemStack sword = new ItemStack(Material.GOLD_SWORD,1);
        sword = setName(sword,"PhoenixSword",commentlore);
        sword.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, 5);

        // Create the recipe.
        Material mainp;
        // Same fallback rule as the axe, using BLAZE_ROD.
        if (ingrp == null || ingrp.equals(""))
        {
            mainp = Material.BLAZE_ROD;
        }
        else
        {
            try
            {
                mainp = Material.valueOf(ingrp);
            }
            catch (Exception e)
            {
                mainp = Material.BLAZE_ROD;
            }
        }
        // Two of the configured material stacked over one stick in the middle column.
        ShapedRecipe phoenixsword = new ShapedRecipe(sword).shape(new String[]
                {
                    " * ", " * ", " % "
                }
       ).setIngredient('*', mainp).setIngredient('%', Material.STICK);

        // Creating an Earthquake Shovel.
        ItemStack shovel = new ItemStack(Material.GOLD_SPADE,1);
        shovel = setName(shovel,"EarthquakeShovel",commentlore);
        shovel.addUnsafeEnchantment(Enchantment.LOOT_BONUS_BLOCKS, 5);

        // Create the recipe.
        Material maine;
        // Same fallback rule, using FIREBALL.
        if (ingre == null || ingre.equals(""))
        {
            maine = Material.FIREBALL;
        }
        else
        {
            try
            {
                maine = Material.valueOf(ingre);
            }
            catch (Exception e)
            {
                maine = Material.FIREBALL;
            }
        }

        // One configured material over two sticks in the middle column.
        ShapedRecipe earthquakeshovel = new ShapedRecipe(shovel).shape(new String[]
                {
                    " * ", " % ", " % "
                }
       ).setIngredient('*', maine).setIngredient('%', Material.STICK);

        // Creating an Oceanic Hoe.
        ItemStack hoe = new ItemStack(Material.GOLD_HOE,1);
        hoe = setName(hoe,"OceanicHoe",commentlore);
        hoe.addUnsafeEnchantment(Enchantment.KNOCKBACK, 5);

        // Create the recipe.   
        Material maino;
        // Same fallback rule, using DIAMOND.
        if (ingro == null || ingro.equals(""))
        {
            maino = Material.DIAMOND;
        }
        else
        {
            try
            {
                maino = Material.valueOf(ingro);
            }
            catch (Exception e)
            {
                maino = Material.DIAMOND;
            }
        }

        // The configured material and an emerald on top, with two sticks under the middle column.
        ShapedRecipe oceanichoe = new ShapedRecipe(hoe).shape(new String[]
                {
                    "*ù ", " % ", " % "
                }
       ).setIngredient('*', maino).setIngredient('ù', Material.EMERALD).setIngredient('%', Material.STICK);

        // Add the recipes.
        getServer().addRecipe(lightningaxe);
        getServer().addRecipe(phoenixsword);
        getServer().addRecipe(earthquakeshovel);
        getServer().addRecipe(oceanichoe);
        // Both commands share one executor, which tells them apart by label.
        getCommand("weapons").setExecutor(ce);
        getCommand("lwreload").setExecutor(ce);


        // The marker enchantment stored for each weapon is the same one applied to its stack
        // above.
        weaponlist.put(axe, Enchantment.SILK_TOUCH);
        weaponlist.put(sword, Enchantment.FIRE_ASPECT);
        weaponlist.put(shovel, Enchantment.LOOT_BONUS_BLOCKS);
        weaponlist.put(hoe, Enchantment.KNOCKBACK);

        // The listener's blacklist is read from the config that was saved at the start of
        // onEnable.
        pl.makeBlacklist();
    }

    /**
     * Edits the meta of the given stack and returns that same stack. A null name or lore leaves
     * that part of the meta unchanged.
     */
    public ItemStack setName(ItemStack is, String name, List<String> lore)
    {
        ItemMeta im = is.getItemMeta();
        if (name != null)
        {
            im.setDisplayName(name);
        }
        if (lore != null)
        {
            im.setLore(lore);
        }
        // getItemMeta gives a copy, so the edited meta must be set back for the stack to change.
        is.setItemMeta(im);

        return is;
    }

    @Override
    public void onDisable()
    {
        mcl.enabled(false);
    }

    public MCLogger getMCL()
    {
        return mcl;
    }

    /**
     * Splits the "blacklist" string on commas and looks up each upper-cased entry, so
     * "stone,glass" yields STONE and GLASS. Entries are not trimmed, and getMaterial returns null
     * for a name it does not know.
     */
    public List<Material> makeBlacklist()
    {
        List<Material> blacklist = new ArrayList<Material>();
        String items = this.getConfig().getString("blacklist");
        String[] list = items.split(",");
        for (String word : list)
        {
            blacklist.add(Material.getMaterial(word.toUpperCase()));
        }
        return blacklist;
    }

    public Logger getMCLogger()
    {
        return logger;
    }
    
    /**
     * Returns the field itself, so every caller shares the same map.
     */
    public Map<ItemStack, Enchantment> getWeapons()
    {
        return this.weaponlist;
    }
}
