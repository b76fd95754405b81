/*
 * Runs the LegendaryWeapons plugin on a fresh Server for every test, with no player op. Before
 * each test, a handler is put on the Minecraft logger, the plugin is loaded over a temporary
 * folder, and two players stand six blocks above a single stone block. The use helper sends
 * interact events with no clicked block, so the weapon effects are expected at the stone below
 * steve, who faces down. Other helpers fire damage events from steve and run commands. One test
 * writes a config and restarts over a new folder.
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
import org.bukkit.craftbukkit.v1_6_R2.entity.CraftLightningStrike;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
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
public class LegendaryWeaponsTest {

    /**
     * Indexes into server.getRecipes(), valid only while the recipes keep the order axe, sword,
     * shovel, hoe.
     */
    private static final int AXE = 0, SWORD = 1, SHOVEL = 2, HOE = 3;
    private static final String WEAPONS = "The magical weapons are: The LightningAxe, The PhoenixSword, The EarthquakeShovel and The OceanicHoe.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Collects what the Minecraft logger writes while the handler is attached.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
    private Server server;
    private World world;
    private Player steve;
    private Player alex;
    private Block stone;

    @Before
    public void start() throws Exception {
        // Attached before loading so the enable message is captured, and removed in stop because
        // the logger is shared across tests.
        Logger.getLogger("Minecraft").addHandler(handler);
        start(folder.getRoot());
    }

    private void start(File dir) throws Exception {
        server = new Server(dir);
        // The returned plugin is not kept, because these tests reach the plugin only through
        // events and commands.
        server.loadPlugin(new File("target/classes"));
        world = server.getWorlds().get(0);
        // Both players stand at y 70 facing down, six blocks over the stone at y 64.
        steve = server.join(new Player("Steve", new Location(world, 0, 70, 0), BlockFace.DOWN));
        alex = server.join(new Player("Alex", new Location(world, 5, 70, 5), BlockFace.DOWN));
        stone = world.getBlockAt(0, 64, 0);
        stone.setType(Material.STONE);
    }

    @After
    public void stop() {
        Logger.getLogger("Minecraft").removeHandler(handler);
    }

    private boolean logged(String message) {
        // The StreamHandler buffers, so it is flushed before the stream is read.
        handler.flush();
        return log.toString().contains(message);
    }

    private ItemStack weapon(int index) {
        // Returns the result item of recipe index 0 to 3, which carries the weapon's enchantment.
        return server.getRecipes().get(index).getResult();
    }

    private <E extends Event> E call(E event) {
        // Listeners run inside callEvent, so the returned event already shows cancellation and
        // other changes.
        server.getPluginManager().callEvent(event);
        return event;
    }

    private void use(int weapon, Action action) {
        steve.setItemInHand(weapon(weapon));
        // The block and face are null, so any effect location has to come from the player rather
        // than a clicked block.
        call(new PlayerInteractEvent(steve, action, null, null));
    }

    private EntityDamageByEntityEvent hit(int weapon, Entity target) {
        steve.setItemInHand(weapon(weapon));
        return call(new EntityDamageByEntityEvent(steve, target, DamageCause.ENTITY_ATTACK));
    }

    /**
     * A target with room gets the into item as its helmet and keeps the old helmet. A target with
     * no free slot has the helmet dropped in the world.
     */
    private void hitSwapsTheHelmet(int weapon, Material into) {
        ItemStack helmet = new ItemStack(Material.IRON_HELMET);
        alex.getInventory().setHelmet(helmet);
        hit(weapon, alex);
        assertEquals(new ItemStack(into), alex.getInventory().getHelmet());
        assertTrue(alex.getInventory().contains(helmet));
        // Not joined to the server, so this player is reached only through the hit.
        Player full = new Player("Notch", new Location(world, 9, 70, 9), BlockFace.DOWN);
        // Adds 36 dirt items so the helmet has no free slot to return to.
        for (int slot = 0; slot < 36; slot++) {
            full.getInventory().addItem(new ItemStack(Material.DIRT));
        }
        full.getInventory().setHelmet(helmet);
        hit(weapon, full);
        // Reads the first world entity, so it depends on no earlier drop in the same test.
        assertEquals(helmet, ((Item) world.getEntities().get(0)).getItemStack());
    }

    @Test
    public void enableWritesTheConfigAndAddsTheFourRecipes() throws Exception {
        // Only the three option keys are checked, and these tests never set an ingredient in the
        // config.
        String config = new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/LegendaryWeapons/config.yml").toPath()), "UTF-8");
        for (String key : new String[]{"blacklist", "damagebyexplosion", "firebylightningaxe"}) {
            assertTrue(key, config.contains(key + ":"));
        }
        assertTrue(logged("LegendaryWeapons 1.0 has been enabled!"));
        ShapedRecipe axe = server.getRecipes().get(AXE);
        assertArrayEquals(new String[]{"*ù ", ".% ", " % "}, axe.getShape());
        assertEquals(Material.REDSTONE, axe.getIngredientMap().get('*'));
        assertEquals(Material.GLOWSTONE_DUST, axe.getIngredientMap().get('ù'));
        assertEquals(Material.EMERALD, server.getRecipes().get(HOE).getIngredientMap().get('ù'));

        // Each row holds the result type, an enchantment expected at level 5, and a shape
        // character with its ingredient. Here the hoe carries DURABILITY.
        Object[][] weapons = {
            {Material.GOLD_AXE, Enchantment.SILK_TOUCH, '.', Material.NETHER_STAR},
            {Material.GOLD_SWORD, Enchantment.FIRE_ASPECT, '*', Material.BLAZE_ROD},
            {Material.GOLD_SPADE, Enchantment.LOOT_BONUS_BLOCKS, '*', Material.FIREBALL},
            {Material.GOLD_HOE, Enchantment.DURABILITY, '*', Material.DIAMOND}};
        assertEquals(4, server.getRecipes().size());
        for (int i = AXE; i <= HOE; i++) {
            ShapedRecipe recipe = server.getRecipes().get(i);
            assertEquals(weapons[i][0], recipe.getResult().getType());
            assertEquals(5, recipe.getResult().getEnchantmentLevel((Enchantment) weapons[i][1]));
            assertEquals(weapons[i][3], recipe.getIngredientMap().get(weapons[i][2]));
            assertEquals(Material.STICK, recipe.getIngredientMap().get('%'));
        }
    }

    @Test
    public void disableIsLogged() {
        server.disablePlugins();
        assertTrue(logged("LegendaryWeapons has been disabled."));
    }

    @Test
    public void weaponsIsSentToThePlayerAndBroadcastFromTheConsole() {
        // A player's request answers only that player. The same command from the console reaches
        // both players, so steve ends with two copies and alex with one.
        server.dispatchCommand(steve, "weapons");
        assertEquals(Arrays.asList(WEAPONS), steve.getMessages());
        assertTrue(alex.getMessages().isEmpty());
        server.dispatchCommand(server.getConsoleSender(), "weapons");
        assertEquals(Arrays.asList(WEAPONS, WEAPONS), steve.getMessages());
        assertEquals(Arrays.asList(WEAPONS), alex.getMessages());
    }

    @Test
    public void legendsNamesThePlayersHoldingAWeapon() {
        // The message counts players who have a weapon anywhere in their inventory, not only in
        // hand. Asking twice with no change gives the same answer, and adding alex's sword lists
        // both names.
        server.dispatchCommand(steve, "legends");
        steve.getInventory().addItem(weapon(HOE));
        server.dispatchCommand(steve, "legends");
        server.dispatchCommand(steve, "legends");
        alex.getInventory().addItem(weapon(SWORD));
        server.dispatchCommand(steve, "legends");
        assertEquals(Arrays.asList("There are no legends.", "Steve is the only legend.", "Steve is the only legend.",
                "Steve, Alex are true legends."), steve.getMessages());
        // From the console, the result reaches alex too.
        server.dispatchCommand(server.getConsoleSender(), "legends");
        assertEquals(Arrays.asList("Steve, Alex are true legends."), alex.getMessages());
    }

    @Test
    public void craftingAWeaponIsAnnouncedAndEnchantsTheHelmet() {
        String[] names = {"LightningAxe", "PhoenixSword", "EarthquakeShovel", "OceanicHoe"};
        Enchantment[] enchantments = {Enchantment.PROTECTION_FALL, Enchantment.PROTECTION_FIRE, Enchantment.PROTECTION_EXPLOSIONS, Enchantment.OXYGEN};
        for (int i = AXE; i <= HOE; i++) {
            // A new iron helmet each round, so each check sees only that weapon's enchantment.
            steve.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
            call(new CraftItemEvent(weapon(i), steve));
            // alex receives one announcement per craft, so message i belongs to weapon i.
            assertEquals("Steve crafted the legendary " + names[i] + "!", alex.getMessages().get(i));
            // Crafting gives the crafter's helmet an enchantment at level 5: fall, fire and
            // explosion protection, or OXYGEN for the hoe.
            assertEquals(5, steve.getInventory().getHelmet().getEnchantmentLevel(enchantments[i]));
        }
        // A plain gold axe adds no fifth message.
        call(new CraftItemEvent(new ItemStack(Material.GOLD_AXE), alex));
        assertEquals(4, alex.getMessages().size());
    }

    @Test
    public void lightningAxeStrikesTheTargetBlock() {
        // Even a left click in the air strikes, at the stone six blocks below steve.
        use(AXE, Action.LEFT_CLICK_AIR);
        assertEquals(Arrays.asList(stone.getLocation()), world.getLightningStrikes());
        stone.setType(Material.BEDROCK);
        // Once that block is bedrock, no strike is added.
        use(AXE, Action.RIGHT_CLICK_BLOCK);
        assertEquals(1, world.getLightningStrikes().size());
    }

    @Test
    public void phoenixSwordBurnsOrSetsFire() {
        Block above = stone.getRelative(BlockFace.UP);
        // The block above the stone gets fire, and it is cleared by hand before the next case.
        use(SWORD, Action.RIGHT_CLICK_AIR);
        assertEquals(Material.FIRE, above.getType());
        above.setType(Material.AIR);
        stone.setType(Material.LOG);
        // A log target becomes COAL_ORE. With bedrock, the block above stays air.
        use(SWORD, Action.RIGHT_CLICK_AIR);
        assertEquals(Material.COAL_ORE, stone.getType());
        stone.setType(Material.BEDROCK);
        use(SWORD, Action.RIGHT_CLICK_AIR);
        assertEquals(Material.AIR, above.getType());
    }

    @Test
    public void earthquakeShovelExplodesAsTheConfigSays() throws Exception {
        use(SHOVEL, Action.RIGHT_CLICK_AIR);
        // By default: power 3 at the stone, no fire, no broken blocks.
        assertEquals(Arrays.asList(new World.Explosion(stone.getLocation(), 3, false, false)), world.getExplosions());
        File dir = folder.newFolder();
        new File(dir, "plugins/LegendaryWeapons").mkdirs();
        Files.write(new File(dir, "plugins/LegendaryWeapons/config.yml").toPath(), "damagebyexplosion: true\n".getBytes("UTF-8"));
        // Restarts over a folder whose config sets damagebyexplosion, so the new world's first
        // explosion breaks blocks.
        start(dir);
        use(SHOVEL, Action.RIGHT_CLICK_AIR);
        assertTrue(world.getExplosions().get(0).breakBlocks());
    }

    @Test
    public void oceanicHoeTurnsTheTargetToWater() {
        use(HOE, Action.RIGHT_CLICK_AIR);
        // The target block itself becomes water, not the one above it.
        assertEquals(Material.WATER, stone.getType());
    }

    @Test
    public void lightningSlowsPlayersAndBurnsOthers() {
        Entity pig = new Entity(new Location(world, 3, 65, 3));
        CraftLightningStrike lightning = new CraftLightningStrike(new Location(world, 3, 65, 3));
        // Lightning on a player gives SLOW for 1800 ticks at amplifier 2, and on a plain entity 5
        // fire ticks.
        call(new EntityDamageByEntityEvent(lightning, alex, DamageCause.LIGHTNING));
        call(new EntityDamageByEntityEvent(lightning, pig, DamageCause.LIGHTNING));
        assertEquals(Arrays.asList(new PotionEffect(PotionEffectType.SLOW, 1800, 2)), alex.getActivePotionEffects());
        assertEquals(5, pig.getFireTicks());
    }

    @Test
    public void phoenixSwordHitTakesHelmetsAndPutsLavaUnderOthers() {
        hitSwapsTheHelmet(SWORD, Material.COAL);
        ItemStack helmet = new ItemStack(Material.IRON_HELMET);
        steve.getInventory().setHelmet(helmet);
        // steve hitting himself gets coal as his helmet without getting the old one back.
        hit(SWORD, steve);
        assertEquals(new ItemStack(Material.COAL), steve.getInventory().getHelmet());
        assertFalse(steve.getInventory().contains(helmet));

        world.getBlockAt(-3, 63, -3).setType(Material.STONE);
        world.getBlockAt(-3, 62, -3).setType(Material.STONE);
        // floor(-2.5) = -3, so the two stones under column -3 at y 63 and 62 become lava, and the
        // hit is cancelled.
        assertTrue(hit(SWORD, new Entity(new Location(world, -2.5, 64, -2.5))).isCancelled());
        assertEquals(Material.LAVA, world.getBlockAt(-3, 63, -3).getType());
        assertEquals(Material.LAVA, world.getBlockAt(-3, 62, -3).getType());
        // The entity at y 66 stands over air, which must stay air, and the stone at y 64 stays
        // stone.
        hit(SWORD, new Entity(new Location(world, 0, 66, 0)));
        assertEquals(Material.AIR, world.getBlockAt(0, 65, 0).getType());
        assertEquals(Material.STONE, stone.getType());
    }

    @Test
    public void earthquakeShovelHitBlindsPlayersAndRaisesOthers() {
        hitSwapsTheHelmet(SHOVEL, Material.DIRT);
        // Compared with zero tolerance, so 17.5 must be exact.
        assertEquals(17.5, alex.getHealth(), 0);
        assertEquals(PotionEffectType.BLINDNESS, alex.getActivePotionEffects().get(0).type());

        Entity pig = new Entity(new Location(world, -2.5, 64, -2.5));
        // Column -3 is filled with dirt from y 64 to 70 and the pig is moved to the block position
        // -3, 71, -3. Location equality compares exact doubles.
        hit(SHOVEL, pig);
        for (int y = 64; y < 71; y++) {
            assertEquals(Material.DIRT, world.getBlockAt(-3, y, -3).getType());
        }
        assertEquals(Material.AIR, world.getBlockAt(-3, 71, -3).getType());
        assertEquals(new Location(world, -3, 71, -3), pig.getLocation());
    }

    @Test
    public void oceanicHoeHitPoisonsPlayersAndDrownsOthers() {
        hitSwapsTheHelmet(HOE, Material.WATER_BUCKET);
        // The same 17.5 health as after a shovel hit.
        assertEquals(17.5, alex.getHealth(), 0);
        assertEquals(PotionEffectType.POISON, alex.getActivePotionEffects().get(0).type());

        Entity pig = new Entity(new Location(world, -0.5, 66, -0.5));
        world.getBlockAt(-1, 65, -1).setType(Material.STONE);
        world.getBlockAt(-1, 64, -1).setType(Material.STONE);
        // floor(-0.5) = -1. The hit is cancelled, the stones at y 65 and 64 in column -1 become
        // water, and fall distance is 5.
        assertTrue(hit(HOE, pig).isCancelled());
        assertEquals(5, pig.getFallDistance(), 0);
        assertEquals(Material.WATER, world.getBlockAt(-1, 65, -1).getType());
        assertEquals(Material.WATER, world.getBlockAt(-1, 64, -1).getType());
    }
}
