/*
 * Starts the plugin. On enable it makes sure the config file on disk holds the defaults, logs the
 * enable line through MCLogger and registers the player and block listeners. It then adds four
 * shaped recipes whose results are golden tools carrying one level-5 enchantment each, binds the
 * weapons and legends commands to one executor, and finally loads the block blacklist into the
 * player listener. The listeners, logger and executor are built as fields when the plugin object
 * is constructed, and each keeps a reference back to it to reach the config and server later. The
 * tool type plus its level-5 enchantment is the marker the listeners and executor use to recognise
 * each weapon.
 */
package me.Qualenex.MinecraftPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MCPlugin extends JavaPlugin {

    private static final Logger logger = Logger.getLogger("Minecraft");
    private final MyPlayerListener pl = new MyPlayerListener(this);
    private final MyBlockListener bl = new MyBlockListener(this);
    private final MCLogger mcl = new MCLogger(this);
    private final MyCommandExecutor ce = new MyCommandExecutor(this);

    @Override
    public void onEnable() {
        // copyDefaults plus saveConfig writes any default keys missing from the file back to disk
        // before anything below reads the config.
        FileConfiguration config = getConfig();
        config.options().copyDefaults(true);
        saveConfig();
        mcl.enabled(true);
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(pl, this);
        pm.registerEvents(bl, this);

        //This is the LightningAxe
        ItemStack axe = new ItemStack(Material.GOLD_AXE, 1); //Keep track of the base item that we use
        axe.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 5); //Give it an enchant so that we can use its ItemID as an easy way to check for the magical weapons
        // Each string is one row of the 3x3 grid and a space leaves that slot empty; the result
        // stack already carries the level-5 enchantment, so the crafted tool comes out marked as
        // the weapon.
        ShapedRecipe lightningaxe = new ShapedRecipe(axe).shape(new String[]{"*ù ", ".% ", " % "}).setIngredient('*', Material.REDSTONE).setIngredient('ù',
                Material.GLOWSTONE_DUST).setIngredient('.', Material.NETHER_STAR).setIngredient('%', Material.STICK); //Setup the recipe for the weapon


        /*
         *      * = Redstone
         *      ù = Glowstone Dust
         *      . = Nether Star
         *      % = Stick
         */
        //This is the PhoenixSword
        ItemStack sword = new ItemStack(Material.GOLD_SWORD, 1);
        sword.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, 5);
        ShapedRecipe phoenixsword = new ShapedRecipe(sword).shape(new String[]{" * ", " * ", " % "}).setIngredient('*',
                Material.BLAZE_ROD).setIngredient('%', Material.STICK);

        /*
         *      * = Blaze Rod
         *      % = Stick
         */
        //This is the EarthquakeShovel
        ItemStack shovel = new ItemStack(Material.GOLD_SPADE, 1);
        shovel.addUnsafeEnchantment(Enchantment.LOOT_BONUS_BLOCKS, 5);
        ShapedRecipe earthquakeshovel = new ShapedRecipe(shovel).shape(new String[]{" * ", " % ", " % "}).setIngredient('*',
                Material.FIREBALL).setIngredient('%', Material.STICK);

        /*
         *      * = Fireball
         *      % = Stick
         */
        //This is the OceanicHoe
        ItemStack hoe = new ItemStack(Material.GOLD_HOE, 1);
        hoe.addUnsafeEnchantment(Enchantment.DURABILITY, 5);
        ShapedRecipe oceanichoe = new ShapedRecipe(hoe).shape(new String[]{"*ù ", " % ", " % "}).setIngredient('*', Material.DIAMOND).setIngredient('ù',
                Material.EMERALD).setIngredient('%', Material.STICK);

        /*
         *      * = Diamond
         *      ù = Emerald
         *      % = Stick
         */
        //Add all the recipies
        getServer().addRecipe(lightningaxe);
        getServer().addRecipe(phoenixsword);
        getServer().addRecipe(earthquakeshovel);
        getServer().addRecipe(oceanichoe);

        getCommand("weapons").setExecutor(ce);
        getCommand("legends").setExecutor(ce);

        // Runs last, after the config has been saved, so the listener's blacklist reflects the
        // file; until this call the list is empty and no target block is excluded.
        pl.makeBlacklist();
    }

    @Override
    public void onDisable() {
        mcl.enabled(false);
    }

    public MCLogger getMCL() {
        return this.mcl;
    }

    /**
     * Splits the blacklist value on commas and looks each upper-cased name up as a Material; names
     * are not trimmed, so "stone, dirt" yields STONE and null for " DIRT", and any unknown name
     * likewise adds null.
     */
    public List<Material> makeBlacklist() {
        List<Material> blacklist = new ArrayList();
        String items = getConfig().getString("blacklist");
        String[] list = items.split(",");
        for (String word : list) {
            blacklist.add(Material.getMaterial(word.toUpperCase()));
        }
        return blacklist;
    }
}
