/*
 * Handles the "weapons" and "lwreload" commands, each gated by its own permission. The first sends
 * the list of weapons to a player through the plugin's message helper, or writes it to the server
 * log for any other sender. The second reloads the plugin config. isLegend checks whether a
 * player's inventory holds one of the stacks the plugin built.
 */
package me.Qualenex.MinecraftPlugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class MyCommandExecutor implements CommandExecutor
{

    private MCPlugin plugin;
    /**
     * Starts empty and is replaced by the plugin's map on the first isLegend call.
     */
    private Map<ItemStack, Enchantment> weaponlist = new HashMap<ItemStack, Enchantment>();

    public MyCommandExecutor(MCPlugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
        // A sender without the matching permission passes both branches and gets no message.
        if (commandLabel.equalsIgnoreCase("weapons") && sender.hasPermission("lw.use.weapons"))
        {
            if(sender instanceof Player)
            {
                Player player = (Player) sender;
                plugin.getMCL().sendTo(player,"The magical weapons are: The LightningAxe, The PhoenixSword, The EarthquakeShovel and The OceanicHoe.");
            } else
            {
                plugin.getMCLogger().info("The magical weapons are: The LightningAxe, The PhoenixSword, The EarthquakeShovel and The OceanicHoe.");
            }
        }
        else if (commandLabel.equalsIgnoreCase("lwreload") && sender.hasPermission("lw.use.lwreload"))
        {
            plugin.reloadConfig();
        }
        return false;
    }

    public boolean isLegend(Player player)
    {
        PlayerInventory inv = player.getInventory();
        // Load the weapons from the plugin on first use.
        if (weaponlist == null || weaponlist.isEmpty())
        {
            // Keeps a reference to the plugin's own map, so the refill happens only while that map
            // is still empty.
            weaponlist = plugin.getWeapons();
        }
        for (ItemStack weapon: weaponlist.keySet())
        {
            // Inventory.contains with a stack matches only an equal stack, amount included.
            if(inv.contains(weapon))
            {
                return true;
            }
        }
        return false;
    }
}
