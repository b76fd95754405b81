/*
 * Carries out the effects of the four weapons. Each handler recognises a weapon by its gold tool
 * type plus one enchantment at exactly level 5. A right click on a block with a weapon calls
 * lightning, burns or sets fire, makes an explosion or toggles water. A hit on a player replaces
 * the helmet and adds damage or a potion effect, while other entities are moved onto lava, a dirt
 * pillar or water. Crafting a weapon adds DURABILITY and needs a permission for that weapon.
 * makeBlacklist fills the list of block types that block effects must not touch.
 */
package me.Qualenex.MinecraftPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftLightningStrike;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MyPlayerListener implements Listener
{

    private MCPlugin plugin;
    /**
     * Empty until makeBlacklist is called, so no block type is protected before then.
     */
    private List<Material> blacklist = new ArrayList<Material>();

    public MyPlayerListener(MCPlugin plugin)
    {
        this.plugin = plugin;
    }

    /**
     * Runs at HIGH priority; at most one branch runs, chosen by the held item, and every branch
     * also requires RIGHT_CLICK_BLOCK.
     */
    @EventHandler (priority = EventPriority.HIGH)
    public void onPlayerInteract(PlayerInteractEvent event)
    {

        // Friendly item abbreviations.
        Player player = event.getPlayer();
        ItemStack stack = player.getItemInHand();
        // Because each branch requires a block click, getClickedBlock is non-null wherever it is
        // used below.
        Material item = player.getItemInHand().getType();

        // Lightning Axe
        // Strikes lightning at the clicked block.
        if (item == Material.GOLD_AXE && stack.getEnchantmentLevel(Enchantment.SILK_TOUCH) == 5 && event.getAction() == Action.RIGHT_CLICK_BLOCK)
        {
            Block tblock = event.getClickedBlock();
            Location loc = tblock.getLocation();

            // Check against blacklist.
            for (Material mat: blacklist)
            {
                // A match sets loc to null, which the code after the loop treats as the signal to
                // skip the effect; later entries cannot undo it.
                if (mat == tblock.getType())
                {
                    loc = null;
                }
            }

            // Lightning! Woo..
            World world = player.getWorld();
            if (loc != null)
            {
                world.strikeLightning(loc);
            }
        }

        // Phoenix Sword
        else if (item == Material.GOLD_SWORD && stack.getEnchantmentLevel(Enchantment.FIRE_ASPECT) == 5 && event.getAction() == Action.RIGHT_CLICK_BLOCK)
        {
            Block tblock = event.getClickedBlock();
            Location loc = tblock.getLocation();

            // Check against blacklist.
            for (Material mat: blacklist)
            {
                if (mat == tblock.getType())
                {
                    loc = null;
                }
            }

            // If the block is flammable it is burnt to coal ore.
            // Otherwise fire is set next to it, or removed when clicking fire or lava.
            if ((tblock.getType().isFlammable() || tblock.getType() == Material.COAL_ORE) && loc != null)
            {
                tblock.setType(Material.COAL_ORE);
            }
            else
            {
                // A blacklisted block, flammable or not, also reaches this else, and this test
                // then leaves it alone.
                if (loc != null)
                {
                    if (!(tblock.getType() == Material.FIRE || tblock.getType() == Material.LAVA || tblock.getType() == Material.STATIONARY_LAVA))
                    {
                        // Fire goes into the neighbour on the clicked face, for example the block
                        // above when the top of stone is clicked.
                        loc.getBlock().getRelative(event.getBlockFace()).setType(Material.FIRE);
                    }
                    else
                    {
                        // Clicking fire or lava clears that face neighbour, not the clicked block
                        // itself.
                        loc.getBlock().getRelative(event.getBlockFace()).setType(Material.AIR);
                    }
                }
            }
        }

        // Earthquake Shovel
        // Makes an explosion.
        else if (item == Material.GOLD_SPADE && stack.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS) == 5 && event.getAction() == Action.RIGHT_CLICK_BLOCK)
        {
            Block tblock = event.getClickedBlock();
            Location loc = tblock.getLocation();

            // Check against blacklist.
            for (Material mat: blacklist)
            {
                if (mat == tblock.getType())
                {
                    loc = null;
                }
            }

            // Kaboom!! Block damage depends on the config.
            World world = player.getWorld();
            if (loc != null)
            {
                // Power 3 with no fire. Block breaking comes from the "damagebyexplosion" string,
                // and Boolean.parseBoolean gives false for null or any value other than "true" in
                // any case.
                world.createExplosion(loc.getX(), loc.getY(), loc.getZ(), 3, false, Boolean.parseBoolean(plugin.getConfig().getString("damagebyexplosion")));
            }
        }

        // Oceanic Hoe
        // Creates water.
        else if (item == Material.GOLD_HOE && stack.getEnchantmentLevel(Enchantment.KNOCKBACK) == 5 && event.getAction() == Action.RIGHT_CLICK_BLOCK)
        {
            Block tblock = event.getClickedBlock();
            Location loc = tblock.getLocation();

            // Check against blacklist.
            for (Material mat: blacklist)
            {
                if (mat == tblock.getType())
                {
                    loc = null;
                }
            }

            // If no water, adds some.
            // If water, removes it.
            if (loc != null)
            {
                // Water goes into the neighbour on the clicked face unless the clicked block is
                // already water, in which case that neighbour becomes air.
                if (!(tblock.getType() == Material.STATIONARY_WATER || tblock.getType() == Material.WATER))
                {
                    loc.getBlock().getRelative(event.getBlockFace()).setType(Material.WATER);
                }
                else
                {
                    loc.getBlock().getRelative(event.getBlockFace()).setType(Material.AIR);
                }
            }
        }
    }
    
    /**
     * The damager decides the branch: a lightning strike first, otherwise a player whose held
     * weapon picks the effect.
     */
    @EventHandler (priority = EventPriority.HIGH)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event)
    {
        final Entity e = event.getEntity();
        // Any lightning strike entity takes the first branch, not only strikes the axe created.
        Entity damager = event.getDamager();

        // Lightning Axe Damage
        if (damager instanceof CraftLightningStrike)
        {
            // Check if it's hit a player.
            if (e instanceof Player)
            {
                Player player = (Player) e;
                ItemStack weapon = player.getItemInHand();
                // Holding the axe exempts a player. 1800 ticks is 90 seconds at 20 ticks a second,
                // and amplifier 2 is level III.
                if (weapon.getType() != Material.GOLD_AXE || weapon.getEnchantmentLevel(Enchantment.SILK_TOUCH) != 5)
                {
                    // Players not holding the axe are slowed down.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 1800, 2));
                }
            // Other entities are set on fire.
            }
            else
            {
                // Five ticks of fire, a quarter of a second.
                e.setFireTicks(5);
            }
        }
        // Phoenix Sword Damage
        // Players lose their helmets, other entities get shoved in lava.
        else if (damager instanceof Player)
        {
            final Player damagerplay = (Player) damager;
            ItemStack weapon = damagerplay.getItemInHand();
            // A player hitting with anything other than the three weapons checked here causes no
            // extra effect.
            if (weapon.getType() == Material.GOLD_SWORD && weapon.getEnchantmentLevel(Enchantment.FIRE_ASPECT) == 5)
            {
                // Replace the player's helmet with coal and put the old helmet in their inventory.
                if (e instanceof Player)
                {
                    final Player player = (Player) e;
                    final ItemStack helmet = player.getInventory().getHelmet();
                    // The slot is overwritten before the old helmet is handed back, so the old
                    // helmet ends up in only one place.
                    player.getInventory().setHelmet(new ItemStack(Material.COAL));

                    if (helmet != null)
                    {
                        // Check if the damager and player are not the same.
                        if (!(damagerplay == player))
                        {
                            // Skipped when players hit themselves, so in that case the old helmet
                            // is not given back. addItem returns the stacks that did not fit, and
                            // each of these is dropped at the player's position.
                            for (ItemStack left : player.getInventory().addItem(helmet).values())
                            {
                                player.getWorld().dropItemNaturally(player.getLocation(), left);
                            }
                        }
                    }
                    // If it's not a player we set them on fire and throw them in lava.
                }
                else
                {
                    // Captured before setFire, so the teleport after it returns the entity to
                    // where it stood, above the new lava if setFire changed the blocks.
                    final Location loc = e.getLocation();
                    e.setFireTicks(1);
                    setFire(loc, e);
                    e.teleport(loc);
                }

                // Earthquake Shovel Damage
                // Player's lose their nice helmet!
            }
            else if (weapon.getType() == Material.GOLD_SPADE && weapon.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS) == 5)
            {
                // Replace the player's helmet with a dirt block.
                if (e instanceof Player)
                {
                    final Player player = (Player) e;
                    // 2.5 damage on top of the hit; the blindness added below lasts 1000 ticks, 50
                    // seconds, at level III.
                    player.damage(2.5);
                    final ItemStack helmet = player.getInventory().getHelmet();
                    player.getInventory().setHelmet(new ItemStack(Material.DIRT));
                    if (helmet != null)
                    {
                        // Check if the damager and player are not the same.
                        if (!(damagerplay == player))
                        {
                            for (ItemStack left : player.getInventory().addItem(helmet).values())
                            {
                                player.getWorld().dropItemNaturally(player.getLocation(), left);
                            }
                        }
                    }
                    // Let's make the player blind jussst to make thhiingss a biit harder.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 1000, 2));
                // Earthquake our enemy!!
                }
                else
                {
                    final Location loc = e.getLocation();
                    e.setFallDistance(3.0F);
                    setEarth(loc, e);
                }

                // Oceanic Hoe
                // A watery grave for our enemy!
            }
            else if (weapon.getType() == Material.GOLD_HOE && weapon.getEnchantmentLevel(Enchantment.KNOCKBACK) == 5)
            {
                // Replace the player's helmet with a water bucket.
                if (e instanceof Player)
                {
                    final Player player = (Player) e;
                    // 3.5 extra damage; the poison added below lasts 500 ticks, 25 seconds, at
                    // level III.
                    player.damage(3.5);
                    final ItemStack helmet = player.getInventory().getHelmet();
                    player.getInventory().setHelmet(new ItemStack(Material.WATER_BUCKET));
                    if (helmet != null)
                    {
                        // Check if the damager and player are not the same.
                        if (!(damagerplay == player))
                        {
                            for (ItemStack left : player.getInventory().addItem(helmet).values())
                            {
                                player.getWorld().dropItemNaturally(player.getLocation(), left);
                            }
                        }
                    }
                    // Also poison them.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 500, 2));
                }
                else
                {
                    final Location loc = e.getLocation();
                    e.setFallDistance(5.0F);
                    setWater(loc, e);
                    // Cancelling means the hit itself does no damage to a non-player, which is
                    // only moved onto the water.
                    event.setCancelled(true);
                }
            }
        }
    }
    
    /**
     * Fires when a recipe result is taken; the weapon is found the same way as in the other
     * handlers.
     */
    @EventHandler
    public void onCraftItem(CraftItemEvent event)
    {
        ItemStack weapon = event.getInventory().getResult();
        // Casts the clicker straight to Player.
        Player player = (Player)event.getWhoClicked();
        if (weapon.getType() == Material.GOLD_AXE && weapon.getEnchantmentLevel(Enchantment.SILK_TOUCH) == 5)
        {
            // DURABILITY 10 is added to the result in the crafting grid before the permission
            // check, and a cancelled event stops the craft.
            weapon.addUnsafeEnchantment(Enchantment.DURABILITY, 10);
            if(!player.hasPermission("lw.use.lightningaxe"))
            {
                event.setCancelled(true);
            }
        }
        else if (weapon.getType() == Material.GOLD_SWORD && weapon.getEnchantmentLevel(Enchantment.FIRE_ASPECT) == 5)
        {
            weapon.addUnsafeEnchantment(Enchantment.DURABILITY, 10);
            if(!player.hasPermission("lw.use.phoenixsword"))
            {
                event.setCancelled(true);
            }
        }
        else if (weapon.getType() == Material.GOLD_SPADE && weapon.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS) == 5)
        {
            weapon.addUnsafeEnchantment(Enchantment.DURABILITY, 10);
            if(!player.hasPermission("lw.use.earthquakeshovel"))
            {
                event.setCancelled(true);
            }
        }
        else if (weapon.getType() == Material.GOLD_HOE && weapon.getEnchantmentLevel(Enchantment.KNOCKBACK) == 5)
        {
            weapon.addUnsafeEnchantment(Enchantment.DURABILITY, 10);
            if(!player.hasPermission("lw.use.oceanichoe"))
            {
                event.setCancelled(true);
            }
        }
    }
    
    
    /**
     * Acts only when neither block one or two below is air or blacklisted. Then both become lava
     * and the entity moves into the lower one: an entity at y 64 turns 63 and 62 to lava and ends
     * at y 62.
     */
    public void setFire(Location location, Entity e)
    {
        int x = location.getBlockX(), y = location.getBlockY(), z = location.getBlockZ();
        World world = location.getWorld();
        if (!(world.getBlockAt(x, y - 1, z).getType() == Material.AIR || world.getBlockAt(x, y - 2, z).getType() == Material.AIR || blacklist.contains(world.getBlockAt(x, y - 1, z).getType()) || blacklist.contains(world.getBlockAt(x, y - 2, z).getType())))
        {
            world.getBlockAt(x, y - 1, z).setType(Material.LAVA);
            world.getBlockAt(x, y - 2, z).setType(Material.LAVA);
            e.teleport(new Location(world, x, y - 2, z));
        }
    }

    private void setEarth(Location location, Entity e)
    {
        // limit stops the loop after seven steps. From y 64 it can place dirt at 64 through 70 and
        // leave the entity at y 71.
        int x = location.getBlockX(), y = location.getBlockY(), limit = y + 7, z = location.getBlockZ();
        World world = location.getWorld();
        // Raise the entity on a dirt pillar while there is room above, at most 7 blocks.
        while ((world.getBlockAt(x, y + 2, z).getType() == Material.AIR && world.getBlockAt(x, y + 3, z).getType() == Material.AIR) && y != limit)
        {
            // Dirt fills the block the entity occupied, then the entity is moved up onto it. The
            // check for air at y+2 and y+3 makes sure there is room after that step.
            world.getBlockAt(x, y, z).setType(Material.DIRT);
            y++;
            e.teleport(new Location(world, x, y, z));
        }
    }

    private void setWater(Location location, Entity e)
    {
        int x = location.getBlockX(), y = location.getBlockY(), z = location.getBlockZ();
        World world = location.getWorld();
        // Same test and move as setFire, with water in place of lava.
        if (!(world.getBlockAt(x, y - 1, z).getType() == Material.AIR || world.getBlockAt(x, y - 2, z).getType() == Material.AIR || blacklist.contains(world.getBlockAt(x, y - 1, z).getType()) || blacklist.contains(world.getBlockAt(x, y - 2, z).getType())))
        {
            world.getBlockAt(x, y - 1, z).setType(Material.WATER);
            world.getBlockAt(x, y - 2, z).setType(Material.WATER);
            e.teleport(new Location(world, x, y - 2, z));
        }
    }

    public void makeBlacklist()
    {
        // Rebuilds the list from the plugin's current config and replaces the reference.
        blacklist = plugin.makeBlacklist();
    }
    
    /**
     * Only block-explosion damage to players is considered here.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageEvent e)
    {
        if (e.getEntity() instanceof Player && e.getCause().equals(EntityDamageEvent.DamageCause.BLOCK_EXPLOSION))
        {
            Player player = (Player) e.getEntity();
            ItemStack weapon = player.getItemInHand();
            // Cancels the damage when the held item has numeric type id 284 and LOOT_BONUS_BLOCKS
            // at level 5.
            if (weapon.getType().getId() == 284 && weapon.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS) == 5)
            {
                e.setCancelled(true);
            }
        }
    }
}
