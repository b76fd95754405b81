/*
 * Runs the LegendaryWeapons plugin on a fresh Server for every test. Before each test, a handler
 * is put on the Minecraft logger, the plugin is loaded into a server built over a temporary
 * folder, and two players and one stone block are placed. Helpers put a weapon, taken from the
 * recipe list by index, into steve's hand and fire interact or damage events through the plugin
 * manager. Each test then reads the world, inventories, messages or captured log. Tests that need
 * other settings write config.yml and then either restart over that folder or dispatch lwreload.
 */
package me.Qualenex.MinecraftPlugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import java.util.logging.SimpleFormatter;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftLightningStrike;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockIgniteEvent.IgniteCause;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each job of the plugin, run as the stand-in server runs it: loaded from plugin.yml, events through callEvent, commands through dispatchCommand.
public class LegendaryWeaponsTest
{

    /**
     * Indexes into server.getRecipes(). They hold only if the recipes are registered in the order
     * axe, sword, shovel, hoe, which the enable test checks item by item.
     */
    private static final int AXE = 0, SWORD = 1, SHOVEL = 2, HOE = 3;
    /**
     * Compared exactly with what a player receives, and searched for as a substring in the
     * captured log when the console asks.
     */
    private static final String WEAPONS = "The magical weapons are: The LightningAxe, The PhoenixSword, The EarthquakeShovel and The OceanicHoe.";

    /**
     * JUnit makes a new root for every test and deletes it afterwards, so a config.yml written by
     * one test never reaches another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * A StreamHandler buffers its output, so logged flushes it before reading the byte stream.
     */
    private final StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
    private Server server;
    private MCPlugin plugin;
    private World world;
    private Player steve;
    private Player alex;
    private Block stone;

    @Before
    public void start() throws Exception
    {
        // Attached before the plugin loads so the enable message is captured. The logger is static
        // and shared, which is why stop detaches the handler again after each test.
        Logger.getLogger("Minecraft").addHandler(handler);
        start(folder.getRoot());
    }

    /**
     * May run a second time inside a test with another folder. It reassigns every field, so all
     * later helpers act on the new server and world.
     */
    private void start(File dir) throws Exception
    {
        server = new Server(dir);
        // The cast makes setup fail at once if the loaded main class is not MCPlugin.
        // isLegendLooksForAWeaponInTheInventory needs the typed reference.
        plugin = (MCPlugin) server.loadPlugin(new File("target/classes"));
        world = server.getWorlds().get(0);
        // steve stands one block above the stone and is op. The tests expect him to pass the
        // checks on weapons, lwreload and crafting, while alex, who is not op, is refused.
        steve = server.join(new Player("Steve", new Location(world, 0, 65, 0), BlockFace.DOWN));
        steve.setOp(true);
        alex = server.join(new Player("Alex", new Location(world, 5, 65, 5), BlockFace.DOWN));
        // The block just under steve's feet. The rightClick calls target it, and tests change its
        // type to choose a branch.
        stone = world.getBlockAt(0, 64, 0);
        stone.setType(Material.STONE);
    }

    @After
    public void stop()
    {
        Logger.getLogger("Minecraft").removeHandler(handler);
    }

    private boolean logged(String message)
    {
        handler.flush();
        return log.toString().contains(message);
    }

    private ItemStack weapon(int index)
    {
        // The weapon is the recipe's result item, which carries the name, lore and enchantments
        // checked in the enable test. The index must be 0 to 3.
        return server.getRecipes().get(index).getResult();
    }

    /**
     * Listeners run synchronously inside callEvent. Returning the event lets callers check
     * isCancelled or what a listener changed on it.
     */
    private <E extends Event> E call(E event)
    {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private void rightClick(int weapon, Block block)
    {
        // Overwrites whatever steve held, so the last helper call decides which weapon a later
        // event sees.
        steve.setItemInHand(weapon(weapon));
        call(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, block, BlockFace.UP));
    }

    private EntityDamageByEntityEvent hit(int weapon, Entity target)
    {
        steve.setItemInHand(weapon(weapon));
        // steve is always the damager, so the plugin sees the weapon in his hand.
        return call(new EntityDamageByEntityEvent(steve, target, DamageCause.ENTITY_ATTACK));
    }

    /**
     * Covers both outcomes of a helmet-taking hit. A target with room gets the into item in the
     * helmet slot and keeps the old helmet in its inventory. A target with no free slot gets the
     * helmet dropped into the world instead.
     */
    private void hitSwapsTheHelmet(int weapon, Material into)
    {
        ItemStack helmet = new ItemStack(Material.IRON_HELMET);
        alex.getInventory().setHelmet(helmet);
        hit(weapon, alex);
        assertEquals(new ItemStack(into), alex.getInventory().getHelmet());
        assertTrue(alex.getInventory().contains(helmet));
        // Not passed to server.join, so this player is reachable only through the hit event.
        Player full = new Player("Notch", new Location(world, 9, 65, 9), BlockFace.DOWN);
        // Adds 36 dirt items so that the returned helmet has no slot left and has to be dropped.
        for (int slot = 0; slot < 36; slot++)
        {
            full.getInventory().addItem(new ItemStack(Material.DIRT));
        }
        full.getInventory().setHelmet(helmet);
        hit(weapon, full);
        // Reads the first world entity, so it depends on nothing else having been dropped earlier
        // in the same test.
        assertEquals(helmet, ((Item) world.getEntities().get(0)).getItemStack());
    }

    private void writeConfig(File dir, String yaml) throws Exception
    {
        // The same path the plugin writes on enable. mkdirs lets this run before any server has
        // used the folder.
        File config = new File(dir, "plugins/LegendaryWeapons/config.yml");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), yaml.getBytes("UTF-8"));
    }

    @Test
    public void enableWritesTheConfigAndAddsTheFourRecipes() throws Exception
    {
        // Read from disk after the @Before start, so it holds what the plugin wrote on its first
        // enable with no config present.
        String config = new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/LegendaryWeapons/config.yml").toPath()), "UTF-8");
        for (String key : new String[] {"lightning", "phoenix", "earthquake", "oceanic", "blacklist", "damagebyexplosion", "firebylightningaxe"})
        {
            // Searching for the key followed by a colon matches a YAML key, not the word appearing
            // in a value.
            assertTrue(key, config.contains(key + ":"));
        }
        assertTrue(logged("LegendaryWeapons 1.1 has been enabled!"));
        assertEquals(4, server.getRecipes().size());

        ShapedRecipe axe = server.getRecipes().get(AXE);
        // Three rows of three slots, where a space is an empty slot. The characters are keys into
        // the ingredient map checked below.
        assertArrayEquals(new String[] {"*ù ", ".% ", " % "}, axe.getShape());
        assertEquals(Material.REDSTONE, axe.getIngredientMap().get('*'));
        assertEquals(Material.GLOWSTONE_DUST, axe.getIngredientMap().get('ù'));
        // The same shape key maps to EMERALD in the hoe recipe but to GLOWSTONE_DUST in the axe
        // recipe.
        assertEquals(Material.EMERALD, server.getRecipes().get(HOE).getIngredientMap().get('ù'));

        // Each row holds the result type, an enchantment expected at level 5, a shape character
        // with its ingredient, and the display name.
        Object[][] weapons = {
            {Material.GOLD_AXE, Enchantment.SILK_TOUCH, '.', Material.NETHER_STAR, "LightningAxe"},
            {Material.GOLD_SWORD, Enchantment.FIRE_ASPECT, '*', Material.BLAZE_ROD, "PhoenixSword"},
            {Material.GOLD_SPADE, Enchantment.LOOT_BONUS_BLOCKS, '*', Material.FIREBALL, "EarthquakeShovel"},
            {Material.GOLD_HOE, Enchantment.KNOCKBACK, '*', Material.DIAMOND, "OceanicHoe"}
        };
        assertEquals(4, server.getRecipes().size());
        for (int i = AXE; i <= HOE; i++)
        {
            ShapedRecipe recipe = server.getRecipes().get(i);
            assertEquals(weapons[i][0], recipe.getResult().getType());
            assertEquals(5, recipe.getResult().getEnchantmentLevel((Enchantment) weapons[i][1]));
            // weapons[i][2] is an autoboxed Character, which matches the Character keys of the
            // ingredient map.
            assertEquals(weapons[i][3], recipe.getIngredientMap().get(weapons[i][2]));
            assertEquals(Material.STICK, recipe.getIngredientMap().get('%'));
            assertEquals(weapons[i][4], recipe.getResult().getItemMeta().getDisplayName());
            assertEquals(Arrays.asList("One of the four Legendary Weapons.", "Use with caution!"), recipe.getResult().getItemMeta().getLore());
        }
    }

    @Test
    public void enableTakesTheConfiguredIngredientsOrFallsBack() throws Exception
    {
        File dir = folder.newFolder();
        // A valid name replaces the default (DIAMOND for the axe). A blank value and an unknown
        // name each leave the default, BLAZE_ROD and FIREBALL.
        writeConfig(dir, "lightning: DIAMOND\nphoenix: ''\nearthquake: NO_SUCH_THING\noceanic: EMERALD\n");
        // Restarts over the new folder, replacing the server from @Before, so the plugin reads
        // this file on enable.
        start(dir);
        assertEquals(Material.DIAMOND, server.getRecipes().get(AXE).getIngredientMap().get('.'));
        assertEquals(Material.BLAZE_ROD, server.getRecipes().get(SWORD).getIngredientMap().get('*'));
        assertEquals(Material.FIREBALL, server.getRecipes().get(SHOVEL).getIngredientMap().get('*'));
        assertEquals(Material.EMERALD, server.getRecipes().get(HOE).getIngredientMap().get('*'));
    }

    @Test
    public void disableIsLogged()
    {
        // Disables every loaded plugin, which must log the message checked next.
        server.disablePlugins();
        assertTrue(logged("LegendaryWeapons has been disabled."));
    }

    @Test
    public void weaponsListsTheWeaponsToWhoMayAsk()
    {
        server.dispatchCommand(steve, "weapons");
        server.dispatchCommand(alex, "weapons");
        // The console has no message list, so its reply is checked in the log.
        server.dispatchCommand(server.getConsoleSender(), "weapons");
        assertEquals(Arrays.asList(WEAPONS), steve.getMessages());
        assertTrue(alex.getMessages().isEmpty());
        assertTrue(logged(WEAPONS));
    }

    @Test
    public void lwreloadReadsTheConfigAgain() throws Exception
    {
        writeConfig(folder.getRoot(), "damagebyexplosion: true\n");
        // alex is refused, so his reload changes nothing and the first explosion below still has
        // breakBlocks false. Only steve's reload makes the second one true.
        server.dispatchCommand(alex, "lwreload");
        rightClick(SHOVEL, stone);
        server.dispatchCommand(steve, "lwreload");
        rightClick(SHOVEL, stone);
        assertFalse(world.getExplosions().get(0).breakBlocks());
        assertTrue(world.getExplosions().get(1).breakBlocks());
    }

    @Test
    public void craftingAWeaponNeedsItsPermission()
    {
        for (int i = AXE; i <= HOE; i++)
        {
            // Crafted by steve, each weapon stays allowed, and the result in the crafting
            // inventory gets DURABILITY at level 10.
            CraftItemEvent craft = call(new CraftItemEvent(weapon(i), steve));
            assertFalse(craft.isCancelled());
            assertEquals(10, craft.getInventory().getResult().getEnchantmentLevel(Enchantment.DURABILITY));
            // The same weapon crafted by alex is cancelled.
            assertTrue(call(new CraftItemEvent(weapon(i), alex)).isCancelled());
        }
        // A plain gold axe has no weapon metadata, so it is not cancelled and gets no DURABILITY
        // level.
        CraftItemEvent plain = call(new CraftItemEvent(new ItemStack(Material.GOLD_AXE, 1), alex));
        assertFalse(plain.isCancelled());
        assertEquals(0, plain.getInventory().getResult().getEnchantmentLevel(Enchantment.DURABILITY));
    }

    @Test
    public void lightningAxeStrikesTheClickedBlock()
    {
        rightClick(AXE, stone);
        // The strike is at the clicked block's own location, not the block above it.
        assertEquals(Arrays.asList(stone.getLocation()), world.getLightningStrikes());
        stone.setType(Material.BEDROCK);
        // Clicking bedrock and a left click must both add no strike, so the count stays at 1.
        rightClick(AXE, stone);
        stone.setType(Material.STONE);
        call(new PlayerInteractEvent(steve, Action.LEFT_CLICK_BLOCK, stone, BlockFace.UP));
        assertEquals(1, world.getLightningStrikes().size());
    }

    @Test
    public void phoenixSwordBurnsOrSetsFire()
    {
        Block above = stone.getRelative(BlockFace.UP);
        // On stone, the block above becomes fire.
        rightClick(SWORD, stone);
        assertEquals(Material.FIRE, above.getType());
        stone.setType(Material.LAVA);
        // Clicking lava must leave the block above as air, so the fire from the first click is
        // gone.
        rightClick(SWORD, stone);
        assertEquals(Material.AIR, above.getType());
        // Both a log and coal ore end as COAL_ORE with no fire above.
        for (Material burnt : new Material[] {Material.LOG, Material.COAL_ORE})
        {
            stone.setType(burnt);
            rightClick(SWORD, stone);
            assertEquals(Material.COAL_ORE, stone.getType());
            assertEquals(Material.AIR, above.getType());
        }
        stone.setType(Material.BEDROCK);
        rightClick(SWORD, stone);
        assertEquals(Material.AIR, above.getType());
    }

    @Test
    public void earthquakeShovelMakesAnExplosion()
    {
        rightClick(SHOVEL, stone);
        stone.setType(Material.BEDROCK);
        rightClick(SHOVEL, stone);
        // The single expected explosion is at the stone, with power 3, no fire and no broken
        // blocks by default. The bedrock click adds nothing.
        assertEquals(Arrays.asList(new World.Explosion(new Location(world, 0, 64, 0), 3, false, false)), world.getExplosions());
    }

    @Test
    public void oceanicHoeAddsOrRemovesWater()
    {
        Block above = stone.getRelative(BlockFace.UP);
        // On stone, water is placed above. On still water, the block above ends as air.
        rightClick(HOE, stone);
        assertEquals(Material.WATER, above.getType());
        stone.setType(Material.STATIONARY_WATER);
        rightClick(HOE, stone);
        assertEquals(Material.AIR, above.getType());
    }

    @Test
    public void lightningSlowsPlayersWithoutTheAxeAndBurnsOthers()
    {
        // A plain entity not joined to the server stands for a non-player target.
        Entity pig = new Entity(new Location(world, 3, 65, 3));
        CraftLightningStrike lightning = new CraftLightningStrike(new Location(world, 3, 65, 3));
        steve.setItemInHand(weapon(AXE));
        // steve holds the axe, so the test expects him to get no effect.
        call(new EntityDamageByEntityEvent(lightning, steve, DamageCause.LIGHTNING));
        call(new EntityDamageByEntityEvent(lightning, alex, DamageCause.LIGHTNING));
        call(new EntityDamageByEntityEvent(lightning, pig, DamageCause.LIGHTNING));
        assertTrue(steve.getActivePotionEffects().isEmpty());
        // alex, who holds no axe, gets SLOW for 1800 ticks at amplifier 2, and the pig gets 5 fire
        // ticks.
        assertEquals(Arrays.asList(new PotionEffect(PotionEffectType.SLOW, 1800, 2)), alex.getActivePotionEffects());
        assertEquals(5, pig.getFireTicks());
    }

    @Test
    public void phoenixSwordHitTakesHelmetsAndDropsOthersInLava()
    {
        hitSwapsTheHelmet(SWORD, Material.COAL);
        ItemStack helmet = new ItemStack(Material.IRON_HELMET);
        // steve hitting himself swaps his helmet for coal, but the old helmet is not put back into
        // his inventory.
        steve.getInventory().setHelmet(helmet);
        hit(SWORD, steve);
        assertEquals(new ItemStack(Material.COAL), steve.getInventory().getHelmet());
        assertFalse(steve.getInventory().contains(helmet));

        world.getBlockAt(-3, 63, -3).setType(Material.STONE);
        world.getBlockAt(-3, 62, -3).setType(Material.STONE);
        // floor(-2.5) = -3, so the pig stands in block column -3 at y 64. Both stones under it, at
        // y 63 and 62, must turn to lava.
        Entity pig = new Entity(new Location(world, -2.5, 64, -2.5));
        hit(SWORD, pig);
        assertEquals(1, pig.getFireTicks());
        assertEquals(Material.LAVA, world.getBlockAt(-3, 63, -3).getType());
        assertEquals(Material.LAVA, world.getBlockAt(-3, 62, -3).getType());
        // The cow stands at y 66 over air at y 65. The test expects that air and the stone at y 64
        // to stay as they are.
        Entity cow = new Entity(new Location(world, 0, 66, 0));
        hit(SWORD, cow);
        assertEquals(Material.AIR, world.getBlockAt(0, 65, 0).getType());
        assertEquals(Material.STONE, world.getBlockAt(0, 64, 0).getType());
    }

    @Test
    public void earthquakeShovelHitBlindsPlayersAndRaisesOthers()
    {
        hitSwapsTheHelmet(SHOVEL, Material.DIRT);
        // Health is compared with zero tolerance, so 17.5 must be exact.
        assertEquals(17.5, alex.getHealth(), 0);
        assertEquals(PotionEffectType.BLINDNESS, alex.getActivePotionEffects().get(0).type());

        Entity pig = new Entity(new Location(world, -2.5, 64, -2.5));
        hit(SHOVEL, pig);
        // The pig in column -3 at y 64 gets dirt from y 64 to y 70 (seven blocks) and air at y 71.
        // It is moved to block coordinates -3, 71, -3 with fall distance 3. Location equality
        // compares the doubles, so x and z must be exactly -3, not -2.5.
        assertEquals(3, pig.getFallDistance(), 0);
        for (int y = 64; y < 71; y++)
        {
            assertEquals(Material.DIRT, world.getBlockAt(-3, y, -3).getType());
        }
        assertEquals(Material.AIR, world.getBlockAt(-3, 71, -3).getType());
        assertEquals(new Location(world, -3, 71, -3), pig.getLocation());
    }

    @Test
    public void oceanicHoeHitPoisonsPlayersAndDrownsOthers()
    {
        hitSwapsTheHelmet(HOE, Material.WATER_BUCKET);
        assertEquals(16.5, alex.getHealth(), 0);
        assertEquals(PotionEffectType.POISON, alex.getActivePotionEffects().get(0).type());

        // floor(-0.5) = -1, so the stones at y 65 and 64 in column -1 lie under the pig.
        Entity pig = new Entity(new Location(world, -0.5, 66, -0.5));
        world.getBlockAt(-1, 65, -1).setType(Material.STONE);
        world.getBlockAt(-1, 64, -1).setType(Material.STONE);
        // The hit is cancelled, the pig gets fall distance 5, and both stones below it become
        // water.
        assertTrue(hit(HOE, pig).isCancelled());
        assertEquals(5, pig.getFallDistance(), 0);
        assertEquals(Material.WATER, world.getBlockAt(-1, 65, -1).getType());
        assertEquals(Material.WATER, world.getBlockAt(-1, 64, -1).getType());
    }

    @Test
    public void holdingTheShovelSparesBlockExplosions()
    {
        steve.setItemInHand(weapon(SHOVEL));
        // Holding the shovel cancels only BLOCK_EXPLOSION damage. ENTITY_EXPLOSION still goes
        // through, and holding the sword spares nothing.
        assertTrue(call(new EntityDamageEvent(steve, DamageCause.BLOCK_EXPLOSION)).isCancelled());
        assertFalse(call(new EntityDamageEvent(steve, DamageCause.ENTITY_EXPLOSION)).isCancelled());
        steve.setItemInHand(weapon(SWORD));
        assertFalse(call(new EntityDamageEvent(steve, DamageCause.BLOCK_EXPLOSION)).isCancelled());
    }

    @Test
    public void fireFromLightningFollowsTheConfig() throws Exception
    {
        // With the default config, lightning ignition is allowed.
        assertFalse(call(new BlockIgniteEvent(IgniteCause.LIGHTNING)).isCancelled());
        writeConfig(folder.getRoot(), "firebylightningaxe: false\n");
        // The console may reload. Afterwards, lightning and fireball ignitions are cancelled while
        // spread is not.
        server.dispatchCommand(server.getConsoleSender(), "lwreload");
        assertTrue(call(new BlockIgniteEvent(IgniteCause.LIGHTNING)).isCancelled());
        assertTrue(call(new BlockIgniteEvent(IgniteCause.FIREBALL)).isCancelled());
        assertFalse(call(new BlockIgniteEvent(IgniteCause.SPREAD)).isCancelled());
    }

    @Test
    public void isLegendLooksForAWeaponInTheInventory()
    {
        MyCommandExecutor executor = new MyCommandExecutor(plugin);
        assertFalse(executor.isLegend(steve));
        // getWeapons maps weapon items. Its first key, whichever the map gives, is enough for
        // isLegend to become true.
        steve.getInventory().addItem(plugin.getWeapons().keySet().iterator().next());
        assertTrue(executor.isLegend(steve));
    }
}
