/*
 * Handles the weapons and legends commands: weapons replies with a fixed list of the four weapon
 * names, and legends collects every online player holding one of the marked golden tools and
 * replies with their names. A reply goes to the sender when it is a player and is otherwise
 * broadcast to every online player through MCLogger. The weaponlist map pairs each bare one-item
 * golden tool with the enchantment that marks it, and isLegend rebuilds the marked stack from each
 * pair before searching an inventory.
 */
package me.Qualenex.MinecraftPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class MyCommandExecutor implements CommandExecutor {

    private MCPlugin plugin;
    private Map<ItemStack, Enchantment> weaponlist = new HashMap<ItemStack, Enchantment>();

    public MyCommandExecutor(MCPlugin plugin) {
        this.plugin = plugin;
        weaponlist.put(new ItemStack(Material.GOLD_AXE, 1), Enchantment.SILK_TOUCH);
        weaponlist.put(new ItemStack(Material.GOLD_SWORD, 1), Enchantment.FIRE_ASPECT);
        weaponlist.put(new ItemStack(Material.GOLD_SPADE, 1), Enchantment.LOOT_BONUS_BLOCKS);
        weaponlist.put(new ItemStack(Material.GOLD_HOE, 1), Enchantment.DURABILITY);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (commandLabel.equalsIgnoreCase("weapons")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                plugin.getMCL().sendTo(player, "The magical weapons are: The LightningAxe, The PhoenixSword, The EarthquakeShovel and The OceanicHoe.");
            } else {
                plugin.getMCL().announce("The magical weapons are: The LightningAxe, The PhoenixSword, The EarthquakeShovel and The OceanicHoe.");
            }
        } else if (commandLabel.equalsIgnoreCase("legends")) {
            // getOnlinePlayers returns an array here; with nobody online legendlist stays empty
            // and the reply is the no-legends line.
            Player[] playerlist = plugin.getServer().getOnlinePlayers();
            List<Player> legendlist = new ArrayList<Player>();
            String legends = "";
            for (Player possiblelegend : playerlist) {
                if (isLegend(possiblelegend)) {
                    legendlist.add(possiblelegend);
                }
            }
            // Joins names with commas: players A, B and C give "A, B, C are true legends.", while
            // a single A gives "A is the only legend.".
            if (legendlist.isEmpty()) {
                legends += "There are no legends.";
            } else if (legendlist.size() == 1) {
                legends += legendlist.get(0).getName() + " is the only legend.";
            } else {
                legends += legendlist.get(0).getName();
                for (int i = 1; i < legendlist.size(); i++) {
                    legends += ", " + legendlist.get(i).getName();
                }
                legends += " are true legends.";
            }
            if (sender instanceof Player) {
                Player player = (Player) sender;
                plugin.getMCL().sendTo(player, legends);
            } else {
                plugin.getMCL().announce(legends);
            }
        }
        return false;
    }

    public boolean isLegend(Player player) {
        PlayerInventory inv = player.getInventory();
        // Copies each one-item tool, sets its marking enchantment to level 5 on the copy and
        // returns true at the first match; contains with a stack compares whole stacks, amount
        // included, and iteration order over the HashMap does not matter since any match suffices.
        for (ItemStack key : weaponlist.keySet()) {
            ItemStack weapon = new ItemStack(key);
            weapon.removeEnchantment(weaponlist.get(key));
            weapon.addUnsafeEnchantment(weaponlist.get(key), 5);
            if (inv.contains(weapon)) {
                return true;
            }
        }
        return false;
    }
}
