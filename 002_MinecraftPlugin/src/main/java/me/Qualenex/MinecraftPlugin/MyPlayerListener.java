/*
 * Gives the four marked golden tools their powers, recognising each by its numeric item id
 * together with one enchantment at level 5, the same marker the recipes put on the crafted result.
 * An interaction with a tool in hand acts on the block the player looks at within 25 blocks, a hit
 * by a player holding one, or by lightning, adds effects to the damaged entity, and crafting one
 * broadcasts it and enchants the crafter's helmet. blacklist, loaded from the config through
 * makeBlacklist, names block types the click powers and the setFire and setWater hits leave
 * untouched.
 */
package me.Qualenex.MinecraftPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_6_R2.entity.CraftLightningStrike;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MyPlayerListener implements Listener {

    private MCPlugin plugin;
    /**
     * Starts empty and is replaced wholesale by makeBlacklist; entries may be null for names the
     * config did not match.
     */
    private List<Material> blacklist = new ArrayList<Material>();

    public MyPlayerListener(MCPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) { //This is when the player uses the weapon
        Player player = event.getPlayer();
        ItemStack stack = player.getItemInHand();
        Material item = player.getItemInHand().getType();
        // The action is not checked, so every interaction event with a marked axe in hand, a click
        // on air or on a block alike, strikes lightning.
        if (item.getId() == 286 && stack.getEnchantmentLevel(Enchantment.SILK_TOUCH) == 5) { //LightningAxe
            Block tblock = player.getTargetBlock(null, 25);
            Location loc = tblock.getLocation();
            // Clearing loc when the target's type is listed is what suppresses the effect below;
            // later iterations cannot restore it.
            for (Material mat : blacklist) {
                if (mat == tblock.getType()) {
                    loc = null;
                }
            }
            World world = player.getWorld();
            if (loc != null) {
                world.strikeLightning(loc);
            }

        } else if (item.getId() == 283 && stack.getEnchantmentLevel(Enchantment.FIRE_ASPECT) == 5) { //PhoenixSword
            Block tblock = player.getTargetBlock(null, 25);
            Location loc = tblock.getLocation();
            for (Material mat : blacklist) {
                if (mat == tblock.getType()) {
                    loc = null;
                }
            }
            // A flammable target is turned into coal ore; any other target gets fire set in the
            // block above it, replacing whatever is there.
            if (tblock.getType().isFlammable() && loc != null) {
                tblock.setType(Material.COAL_ORE);
            } else if (loc != null) {
                loc.getBlock().getRelative(BlockFace.UP).setType(Material.FIRE);
            }

        } else if (item.getId() == 284 && stack.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS) == 5) { //EarthquakeShovel
            Block tblock = player.getTargetBlock(null, 25);
            Location loc = tblock.getLocation();
            for (Material mat : blacklist) {
                if (mat == tblock.getType()) {
                    loc = null;
                }
            }
            World world = player.getWorld();
            if (loc != null) {
                // Power 3 without fire; whether blocks break comes from damagebyexplosion, and
                // parseBoolean treats only true, in any case, as true, so a missing key or other
                // text leaves blocks intact.
                world.createExplosion(loc.getX(), loc.getY(), loc.getZ(), 3F, false, Boolean.parseBoolean(plugin.getConfig().getString("damagebyexplosion")));
            }

        } else if (item.getId() == 294 && stack.getEnchantmentLevel(Enchantment.DURABILITY) == 5) { //OceanicHoe
            Block tblock = player.getTargetBlock(null, 25);
            Location loc = tblock.getLocation();
            for (Material mat : blacklist) {
                if (mat == tblock.getType()) {
                    loc = null;
                }
            }
            if (loc != null) {
                // Replaces the target block itself with water, not the space in front of it.
                loc.getBlock().setType(Material.WATER);
            }

        }
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) { //This is when the weapons damage a mob or player
        Entity e = event.getEntity(); //The entity that has been damaged
        Entity damager = event.getDamager(); //The creator of the aoe effect
        // Any lightning strike damaging an entity lands here, whatever called it down.
        if (damager instanceof CraftLightningStrike) {
            if (e instanceof Player) {
                Player player = (Player) e;
                // 1800 ticks is 90 seconds at the normal 20 ticks per second and amplifier 2 is
                // Slowness III; non-players instead get 5 ticks of fire.
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 1800, 2));
            } else {
                e.setFireTicks(5);
            }
        } else if (damager instanceof Player) {
            Player damagerplay = (Player) damager;
            ItemStack weapon = damagerplay.getItemInHand(); //Get the player's weapon
            if (weapon.getType().getId() == 283 && weapon.getEnchantmentLevel(Enchantment.FIRE_ASPECT) == 5) { //If the player attacked someone with the PhoenixSword...
                if (e instanceof Player) {
                    Player player = (Player) e;
                    ItemStack helmet = player.getInventory().getHelmet();
                    // The victim's helmet is swapped for coal; the old helmet goes back into the
                    // inventory, and whatever addItem cannot fit, returned in its map, is dropped
                    // at the victim's feet.
                    player.getInventory().setHelmet(new ItemStack(Material.COAL));
                    // When a player hits themself the old helmet is not put back.
                    if (helmet != null && damagerplay != player) {
                        for (ItemStack left : player.getInventory().addItem(helmet).values()) {
                            player.getWorld().dropItemNaturally(player.getLocation(), left);
                        }
                    }
                } else {
                    Location loc = e.getLocation();
                    // Cancelling the hit means the mob takes no damage from the sword itself, only
                    // from the lava setFire places under it.
                    event.setCancelled(true);
                    setFire(loc);
                }
            } else if (weapon.getType().getId() == 284 && weapon.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS) == 5) { //If the player attacked someone with the EarthquakeShovel...
                if (e instanceof Player) {
                    Player player = (Player) e;
                    // 2.5 health is added on top of the hit's own damage, followed by the dirt
                    // helmet and 1000 ticks of Blindness III.
                    player.damage(2.5);
                    ItemStack helmet = player.getInventory().getHelmet();
                    player.getInventory().setHelmet(new ItemStack(Material.DIRT));
                    if (helmet != null && damagerplay != player) {
                        for (ItemStack left : player.getInventory().addItem(helmet).values()) {
                            player.getWorld().dropItemNaturally(player.getLocation(), left);
                        }
                    }
                    player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 1000, 2));
                } else {
                    Location loc = e.getLocation();
                    setEarth(loc, e);
                }
            } else if (weapon.getType().getId() == 294 && weapon.getEnchantmentLevel(Enchantment.DURABILITY) == 5) { //If the player attacked someone with the OceanicHoe...
                if (e instanceof Player) {
                    Player player = (Player) e;
                    player.damage(2.5);
                    ItemStack helmet = player.getInventory().getHelmet();
                    player.getInventory().setHelmet(new ItemStack(Material.WATER_BUCKET));
                    if (helmet != null && damagerplay != player) {
                        for (ItemStack left : player.getInventory().addItem(helmet).values()) {
                            player.getWorld().dropItemNaturally(player.getLocation(), left);
                        }
                    }
                    player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 500, 2));
                } else {
                    Location loc = e.getLocation();
                    // The mob is spared the hit damage and instead gets its fall distance set to 5
                    // and water placed in the two blocks under it.
                    event.setCancelled(true);
                    e.setFallDistance(5);
                    setWater(loc);
                }
            }
        }
    }

    @EventHandler
    public void onCraftItem(CraftItemEvent event) {
        // The result slot holds the recipe output, so the level-5 enchantment on the crafted tool
        // is what identifies the weapon here.
        ItemStack weapon = event.getInventory().getResult(); // Get the tool crafted
        Player player = (Player) event.getWhoClicked();
        String announcement = player.getName() + " crafted the legendary "; //Set up the announcement
        // Each weapon adds a matching level-5 protection enchantment to the helmet stack the
        // inventory returns, skipped when no helmet is worn, then broadcasts the crafter's name
        // followed by the weapon's title.
        if (weapon.getType().getId() == 286 && weapon.getEnchantmentLevel(Enchantment.SILK_TOUCH) == 5) { //Check if the LightningAxe was crafted
            announcement += "LightningAxe!";
            if (player.getInventory().getHelmet() != null) {
                player.getInventory().getHelmet().addUnsafeEnchantment(Enchantment.PROTECTION_FALL, 5);
            }
            plugin.getMCL().announce(announcement);
        } else if (weapon.getType().getId() == 283 && weapon.getEnchantmentLevel(Enchantment.FIRE_ASPECT) == 5) { //Or the PhoenixSword...
            announcement += "PhoenixSword!";
            if (player.getInventory().getHelmet() != null) {
                player.getInventory().getHelmet().addUnsafeEnchantment(Enchantment.PROTECTION_FIRE, 5);
            }
            plugin.getMCL().announce(announcement);
        } else if (weapon.getType().getId() == 284 && weapon.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS) == 5) { //Or the EarthquakeShovel...
            announcement += "EarthquakeShovel!";
            if (player.getInventory().getHelmet() != null) {
                player.getInventory().getHelmet().addUnsafeEnchantment(Enchantment.PROTECTION_EXPLOSIONS, 5);
            }
            plugin.getMCL().announce(announcement);
        } else if (weapon.getType().getId() == 294 && weapon.getEnchantmentLevel(Enchantment.DURABILITY) == 5) { //Or the OceanicHoe...
            announcement += "OceanicHoe!";
            if (player.getInventory().getHelmet() != null) {
                player.getInventory().getHelmet().addUnsafeEnchantment(Enchantment.OXYGEN, 5);
            }
            plugin.getMCL().announce(announcement);
        }
    }

    /**
     * Turns the two blocks directly under the location into lava only when both are non-air and
     * neither type is blacklisted; y is truncated by an int cast while x and z use block
     * coordinates, so a mob at y 64.0 converts the blocks at 63 and 62.
     */
    public void setFire(Location location) {
        int x = location.getBlockX();
        int y = (int) location.getY();
        int z = location.getBlockZ();
        World world = location.getWorld();
        if (world.getBlockAt(x, y - 1, z).getType() != Material.AIR && world.getBlockAt(x, y - 2, z).getType() != Material.AIR && !blacklist.contains(world.getBlockAt(x, y - 1, z).getType()) && !blacklist.contains(world.getBlockAt(x, y - 2, z).getType())) {
            world.getBlockAt(x, y - 1, z).setType(Material.LAVA);
            world.getBlockAt(x, y - 2, z).setType(Material.LAVA);
        }
    }

    /**
     * Raises the entity on a dirt column: each pass fills the block at y, moves y up by one and
     * teleports the entity there, continuing while the blocks at y+2 and y+3 are air and y has not
     * reached limit.
     */
    private void setEarth(Location location, Entity e) {
        int x = location.getBlockX();
        int y = (int) location.getY();
        // limit caps the climb at seven passes, so from y 64 under open sky dirt fills 64 to 70
        // and the entity ends at 71.
        int limit = y + 7;
        int z = location.getBlockZ();
        World world = location.getWorld();
        while (world.getBlockAt(x, y + 2, z).getType() == Material.AIR && world.getBlockAt(x, y + 3, z).getType() == Material.AIR && y != limit) {
            world.getBlockAt(x, y, z).setType(Material.DIRT);
            y++;
            // The Location is built from integer coordinates with no yaw or pitch, so the entity
            // lands on the block's corner rather than its centre and faces the default direction.
            e.teleport(new Location(world, x, y, z));
        }
    }

    /**
     * Same two checks as setFire on the two blocks under the location, filling both with water
     * instead of lava.
     */
    private void setWater(Location location) {
        int x = location.getBlockX();
        int y = (int) location.getY();
        int z = location.getBlockZ();
        World world = location.getWorld();
        if (world.getBlockAt(x, y - 1, z).getType() != Material.AIR && world.getBlockAt(x, y - 2, z).getType() != Material.AIR && !blacklist.contains(world.getBlockAt(x, y - 1, z).getType()) && !blacklist.contains(world.getBlockAt(x, y - 2, z).getType())) {
            world.getBlockAt(x, y - 1, z).setType(Material.WATER);
            world.getBlockAt(x, y - 2, z).setType(Material.WATER);
        }
    }

    public void makeBlacklist() {
        // Replaces the whole list rather than adding to it, so repeated calls never leave stale or
        // duplicate entries.
        this.blacklist = plugin.makeBlacklist();
    }
}
