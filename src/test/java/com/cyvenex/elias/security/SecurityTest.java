/*
 * Runs the plug-in end to end. Each test starts a server through Console.start on a fresh
 * temporary folder, joins Alice, Bob and Carol, then drives commands, clicks, block placements and
 * item moves. It checks either the last chat line a sender received or whether a click was
 * cancelled. A test that needs other settings calls config before start, so the plug-in finds the
 * edited config.yml in its data folder. Tests that restart call server.stop and then start on the
 * same folder, so the saved data and config carry over.
 */
package com.cyvenex.elias.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Starts the plug-in on the stand-in server, as the console does, and plays the jobs through commands and events. */
class SecurityTest {
    /**
     * Expected last chat lines as plain returns them, with colour codes removed.
     */
    private static final String LOCKED = "[Security] Container locked.";
    private static final String REFUSED = "[Security] This container is locked by someone else.";
    private static final String NO_BUILD = "[Security] You cannot lock a container here.";

    /**
     * JUnit gives each test a new empty folder as the server root, so no saves.db or config.yml
     * leaks from one test into the next.
     */
    @TempDir
    Path dir;
    private Server server;
    private Player alice, bob, carol;

    /**
     * Each call builds a new server on the same folder and joins the three players again, so after
     * a restart the fields point at the new players. plugins names extra plug-ins to load beside
     * Security, such as Towny, ProtectionLib or Vault.
     */
    private void start(String... plugins) throws Exception {
        server = Console.start(dir.toFile(), plugins);
        alice = server.join("Alice", false);
        bob = server.join("Bob", false);
        carol = server.join("Carol", false);
    }

    /**
     * Stops only the current server, which is the last one a test started.
     */
    @AfterEach
    void stop() {
        server.stop();
    }

    /** Writes the bundled config.yml into the data folder with each pair of texts replaced. */
    private void config(String... replacements) throws IOException {
        String text = resource("config.yml");
        for (int i = 0; i < replacements.length; i += 2) {
            assertTrue(text.contains(replacements[i]), replacements[i]);
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Path file = dir.resolve("plugins/Security/config.yml");
        // The data folder does not exist before the first start, so it must be created before
        // writing.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    private String resource(String name) throws IOException {
        return new String(getClass().getClassLoader().getResourceAsStream(name).readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * All test blocks lie in one row at y 64 and z 0. x 0 and x 1 are neighbours and can join into
     * a double chest, while x 5, 10 or 100 stand apart.
     */
    private Block block(int x) {
        return server.getWorld("world").getBlockAt(x, 64, 0);
    }

    /**
     * Alice always places the chest, but the lock belongs to whoever runs the lock command. In
     * lockCostNeedsTheMoneyAndTakesIt, for example, Bob locks chests that Alice placed.
     */
    private Block chest(int x) {
        server.place(alice, Material.CHEST, block(x));
        return block(x);
    }

    /** Runs the command, then clicks the block; tells whether the click was cancelled. */
    private boolean act(Player player, String command, Block block) {
        // The command only queues an action; the click that follows carries it out on the block.
        server.dispatch(player, command);
        return open(player, block);
    }

    private boolean open(Player player, Block block) {
        // Uses the main hand, because an off-hand click leaves the waiting action in place.
        return server.click(player, block, EquipmentSlot.HAND);
    }

    private static String said(CommandSender sender) {
        return plain(sender.messages.get(sender.messages.size() - 1));
    }

    private static String plain(String message) {
        return message.replaceAll("\u00a7.", "");
    }

    @Test
    void startCopiesConfigWritesInfoFilesAndRegistersCommands() throws Exception {
        start();
        Path data = dir.resolve("plugins/Security");
        // With no config written beforehand, the bundled config.yml is copied unchanged.
        assertEquals(resource("config.yml"), Files.readString(data.resolve("config.yml")));
        assertEquals(resource("info/changelog.txt"), Files.readString(data.resolve("info/changelog.txt")));
        assertEquals(resource("info/list_of_permissions.yml"), Files.readString(data.resolve("info/list_of_permissions.yml")));
        // saves.db appears, so with the bundled config the locks are kept in a file database
        // inside the data folder.
        assertTrue(Files.exists(data.resolve("saves.db")));
        server.dispatch(alice, "container lock");
        assertEquals("[Security] Click a container to lock it.", said(alice));
    }

    @Test
    void lockSurvivesRestart() throws Exception {
        start();
        act(alice, "container lock", chest(0));
        // The lock is kept by block position, so after a restart on the same folder the chest
        // placed again at x 0 is still locked.
        server.stop();
        start();
        // The stand-in world is not saved, so the chest is placed again.
        assertTrue(open(bob, chest(0)));
        assertEquals(REFUSED, said(bob));
    }

    @Test
    void securityShowsInfo() throws Exception {
        start();
        CommandSender console = server.getConsoleSender();
        // Both the bare command and the info sub-command print the same text, checked twice in a
        // row.
        server.dispatch(console, "security");
        server.dispatch(console, "security info");
        String info = "\n~~~~~~~~~~~~~~~~~~~~\nSecurity v1.0\nLock your containers and choose who may open them.\nDeveloped by Cyvenex\n\n~~~~~~~~~~~~~~~~~~~~";
        assertEquals(List.of(info, info), console.messages.stream().map(SecurityTest::plain).toList());
    }

    @Test
    void reloadNeedsPermissionAndReadsTheEditedConfig() throws Exception {
        start();
        server.dispatch(bob, "security reload");
        assertEquals("You do not have permission to use /security reload.", said(bob));
        // The file is edited while the server runs; nothing changes until the reload command,
        // because Settings reads the config on each call.
        config("allow: true", "allow: false");
        bob.permissions.add("security.command.reload");
        server.dispatch(bob, "security reload");
        assertEquals("[Security] Security v1.0 reloaded.", said(bob));
        act(alice, "container lock", chest(0));
        act(alice, "container trust Bob", block(0));
        assertEquals("[Security] Trusting players is switched off.", said(alice));
    }

    @Test
    void lockLocksTheClickedContainerOnce() throws Exception {
        start();
        // false means the click was not cancelled, so the container opens for the player who
        // locked it.
        assertFalse(act(alice, "container lock", chest(0)));
        assertEquals(LOCKED, said(alice));
        act(alice, "container lock", block(0));
        assertEquals("[Security] This container is already locked.", said(alice));
    }

    @Test
    void lockedContainerOpensOnlyForOwnerTrustedAndBypass() throws Exception {
        start();
        act(alice, "container lock", chest(0));
        // Bob is refused until he is trusted. Carol stays refused until she gets the bypass
        // permission.
        assertTrue(open(bob, block(0)));
        assertEquals(REFUSED, said(bob));
        assertFalse(open(alice, block(0)));
        act(alice, "container trust Bob", block(0));
        assertFalse(open(bob, block(0)));
        assertTrue(open(carol, block(0)));
        carol.permissions.add("security.container.bypass.others");
        assertFalse(open(carol, block(0)));
    }

    @Test
    void unlockFreesTheContainer() throws Exception {
        start();
        act(alice, "container unlock", chest(0));
        assertEquals("[Security] This container is not locked.", said(alice));
        act(alice, "container lock", block(0));
        act(alice, "container unlock", block(0));
        assertEquals("[Security] Container unlocked.", said(alice));
        // After unlocking, Bob's click is no longer cancelled.
        assertFalse(open(bob, block(0)));
    }

    @Test
    void trustLetsThePlayerIn() throws Exception {
        start();
        act(alice, "container lock", chest(0));
        // The trust command alone only asks for a click; the player becomes trusted when Alice
        // clicks the container.
        server.dispatch(alice, "container trust Bob");
        assertEquals("[Security] Click a container to trust Bob.", said(alice));
        open(alice, block(0));
        assertEquals("[Security] Bob is now trusted.", said(alice));
        assertFalse(open(bob, block(0)));
    }

    @Test
    void untrustShutsThePlayerOut() throws Exception {
        start();
        act(alice, "container lock", chest(0));
        act(alice, "container trust Bob", block(0));
        act(alice, "container untrust Bob", block(0));
        assertEquals("[Security] Bob is no longer trusted.", said(alice));
        assertTrue(open(bob, block(0)));
    }

    @Test
    void infoNamesTheTrustedOnlyToOwnerAndViewers() throws Exception {
        start();
        act(alice, "container info", chest(0));
        assertEquals("[Security] Nobody has locked this container.", said(alice));
        act(alice, "container lock", block(0));
        act(alice, "container info", block(0));
        assertEquals("[Security] Locked by you.", said(alice));
        act(alice, "container trust Bob", block(0));
        act(alice, "container trust Carol", block(0));
        act(alice, "container info", block(0));
        assertEquals("[Security] Locked by you, trusted: Bob and Carol.", said(alice));
        act(bob, "container info", block(0));
        assertEquals("[Security] Locked by Alice.", said(bob));
        bob.permissions.add("security.container.view.trusted.other");
        act(bob, "container info", block(0));
        assertEquals("[Security] Locked by Alice, trusted: Bob and Carol.", said(bob));
    }

    @Test
    void archiveDoesNotExistYetAndToggleDropsThePendingAction() throws Exception {
        start();
        server.dispatch(alice, "container archive");
        assertEquals("This feature does not yet exist.", said(alice));
        server.dispatch(alice, "container lock");
        // toggle removes the waiting lock action, so the later click leaves the chest open to Bob.
        server.dispatch(alice, "container archive toggle");
        assertEquals("removed from queue", said(alice));
        open(alice, chest(0));
        assertFalse(open(bob, block(0)));
    }

    @Test
    void onePendingActionPerPlayerDroppedOnQuitOrANonContainer() throws Exception {
        start();
        Block chest = chest(0);
        server.dispatch(alice, "container lock");
        // A second command is refused while one action waits for a click.
        server.dispatch(alice, "container info");
        assertEquals("[Security] You already have an action waiting for a click.", said(alice));
        // An off-hand click neither runs nor drops the waiting lock, so Bob can still open the
        // chest afterwards.
        server.click(alice, chest, EquipmentSlot.OFF_HAND);
        assertFalse(open(bob, chest));
        open(alice, chest);
        assertEquals(LOCKED, said(alice));

        server.dispatch(alice, "container unlock");
        // Quitting drops the waiting unlock, so Alice's later click leaves the chest locked
        // against Bob.
        server.quit(alice);
        open(alice, chest);
        assertTrue(open(bob, chest));

        server.dispatch(alice, "container unlock");
        server.place(alice, Material.STONE, block(5));
        // Clicking a non-container drops the waiting action, so the click on the chest afterwards
        // unlocks nothing.
        open(alice, block(5));
        assertEquals("[Security] That is not a container, so the action was dropped.", said(alice));
        open(alice, chest);
        assertTrue(open(bob, chest));
    }

    @Test
    void hopperCannotTakeFromALockedContainerOfAnotherOwner() throws Exception {
        start();
        // The hopper sits directly below the chest, and the barrel at x 3 belongs to Bob. moveItem
        // returns true when the move is refused.
        Block chest = chest(0), hopper = server.getWorld("world").getBlockAt(0, 63, 0), barrel = block(3);
        server.place(alice, Material.HOPPER, hopper);
        server.place(bob, Material.BARREL, barrel);
        assertFalse(server.moveItem(chest, hopper));
        act(alice, "container lock", chest);
        // Once Alice locks the chest, her unlocked hopper may not take from it. Moving items into
        // the locked chest is still allowed.
        assertTrue(server.moveItem(chest, hopper));
        assertFalse(server.moveItem(hopper, chest));
        act(alice, "container lock", hopper);
        // With the hopper locked by the same owner, taking from the chest is allowed again.
        assertFalse(server.moveItem(chest, hopper));
        act(bob, "container lock", barrel);
        // A move into a container locked by another owner is refused.
        assertTrue(server.moveItem(chest, barrel));
    }

    @Test
    void doubleChestLockCoversBothHalvesAndExtendsToAPlacedChest() throws Exception {
        start();
        chest(0);
        chest(1);
        act(alice, "container lock", block(0));
        // Locking one half locks the other, and trust given on either half covers both.
        assertTrue(open(bob, block(1)));
        act(alice, "container trust Bob", block(1));
        assertFalse(open(bob, block(0)));
        act(alice, "container untrust Bob", block(0));
        assertTrue(open(bob, block(1)));
        act(alice, "container unlock", block(1));
        assertFalse(open(bob, block(0)));

        act(alice, "container lock", chest(10));
        // Bob's chest joins Alice's locked chest at x 10. The lock passes to it, so Bob is refused
        // at his own chest.
        server.place(bob, Material.CHEST, block(11));
        assertEquals("[Security] The lock was extended to this chest.", said(bob));
        assertTrue(open(bob, block(11)));
    }

    @Test
    void lockSettingFallsBackWhenItsPlugInIsMissing() throws Exception {
        // Neither Towny nor ProtectionLib is loaded, so this setting lets Alice lock anywhere.
        config("lock_setting: EVERYWHERE", "lock_setting: TOWNY_WILD_CAN_BUILD");
        start();
        act(alice, "container lock", chest(0));
        assertEquals(LOCKED, said(alice));
        server.stop();

        start("ProtectionLib");
        // With only ProtectionLib loaded, the Towny setting is not applied at all, and Alice locks
        // inside Bob's claim.
        Console.run(server, "claim Bob world 200 0");
        act(alice, "container lock", chest(200));
        assertEquals(LOCKED, said(alice));
        server.stop();

        start("Towny");
        // With Towny loaded, a town at x 100 is not wilderness, so the lock is refused.
        Console.run(server, "town world 100 0");
        act(alice, "container lock", chest(100));
        assertEquals(NO_BUILD, said(alice));
        server.stop();

        // CAN_BUILD without ProtectionLib loaded lets the lock through.
        config("lock_setting: EVERYWHERE", "lock_setting: CAN_BUILD");
        start();
        act(alice, "container lock", chest(300));
        assertEquals(LOCKED, said(alice));
    }

    @Test
    void lockRefusedInBlockedWorldsAndWhereTheSettingForbids() throws Exception {
        // The nether world is blocked. Locks are allowed only in a town where the player can
        // build.
        config("block_worlds: []", "block_worlds: [nether]", "lock_setting: EVERYWHERE", "lock_setting: TOWNY_TOWNS_CAN_BUILD");
        start("Towny", "ProtectionLib");
        Block nether = server.getWorld("nether").getBlockAt(0, 64, 0);
        server.place(alice, Material.CHEST, nether);
        act(alice, "container lock", nether);
        assertEquals("[Security] Containers cannot be locked in this world.", said(alice));
        Console.run(server, "town world 0 0");
        Console.run(server, "claim Bob world 0 0");
        // x 0 is a town, but Bob's claim keeps Alice from building there, and x 100 is outside any
        // town, so both locks are refused until she gets the lock bypass permission.
        act(alice, "container lock", chest(0));
        assertEquals(NO_BUILD, said(alice));
        act(alice, "container lock", chest(100));
        assertEquals(NO_BUILD, said(alice));
        alice.permissions.add("security.container.bypass.lock");
        act(alice, "container lock", block(0));
        assertEquals(LOCKED, said(alice));
        server.stop();

        // TOWNY_WILD refuses the town at x 20 and allows the wilderness at x 100.
        config("lock_setting: EVERYWHERE", "lock_setting: TOWNY_WILD");
        start("Towny");
        Console.run(server, "town world 20 0");
        act(alice, "container lock", chest(20));
        assertEquals(NO_BUILD, said(alice));
        act(alice, "container lock", chest(100));
        assertEquals(LOCKED, said(alice));
    }

    @Test
    void lockCostNeedsTheMoneyAndTakesIt() throws Exception {
        config("lock_cost:\n    enabled: false", "lock_cost:\n    enabled: true");
        start("Vault");
        // The bundled cost is 100, as Bob's message shows. Alice's 50 is too little and her chest
        // stays unlocked; Bob's 150 pays for one lock and leaves 50, too little for a second.
        Console.run(server, "money Alice 50");
        Console.run(server, "money Bob 150");
        act(alice, "container lock", chest(0));
        assertEquals("[Security] You do not have enough money to lock a container.", said(alice));
        assertFalse(open(bob, block(0)));
        act(bob, "container lock", chest(5));
        // Message 0 is the "click a container" prompt, so messages 1 and 2 are the charge and then
        // the lock.
        assertEquals(List.of("[Security] 100 dollars were taken for the lock.", LOCKED), bob.messages.subList(1, 3).stream().map(SecurityTest::plain).toList());
        act(bob, "container lock", chest(7));
        assertEquals("[Security] You do not have enough money to lock a container.", said(bob));
    }

    @Test
    void trustRules() throws Exception {
        // A limit of 2 lets Bob and Carol in and refuses Dave as the third.
        config("limit: -1", "limit: 2");
        start();
        Player dave = server.join("Dave", false);
        act(alice, "container lock", chest(0));
        // A player who never joined, and the owner herself, are refused as soon as the command
        // runs, before any click.
        server.dispatch(alice, "container trust Nobody");
        assertEquals("[Security] Nobody has never played here.", said(alice));
        server.dispatch(alice, "container trust Alice");
        assertEquals("[Security] You cannot trust yourself.", said(alice));
        act(alice, "container untrust Bob", block(0));
        assertEquals("[Security] Bob is not trusted.", said(alice));
        act(alice, "container trust Bob", block(0));
        act(alice, "container trust Bob", block(0));
        assertEquals("[Security] Bob is already trusted.", said(alice));
        act(alice, "container trust Carol", block(0));
        act(alice, "container trust Dave", block(0));
        assertEquals("[Security] No more players can be trusted on this container.", said(alice));

        // Being trusted does not allow untrusting others; only the owner or a player with the
        // others bypass permission may.
        act(bob, "container untrust Carol", block(0));
        assertEquals(REFUSED, said(bob));
        dave.permissions.add("security.container.bypass.others");
        act(dave, "container untrust Carol", block(0));
        assertEquals("[Security] Carol is no longer trusted.", said(dave));
    }
}
