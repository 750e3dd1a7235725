/*
 * Drives the giveaway plugin through the stub server. Each test starts a fresh server on a
 * temporary plugins folder, logs in Alice as an operator and Bob as a plain player, and sends
 * command lines. It then compares everything printed to standard output with the text the plugin's
 * config holds for the expected message key. The helpers build that expected text in the stub's
 * sender format, so a test fails on a wrong message and also on an extra or missing line.
 */
package org.talvalia.giveaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GiveawayTest {
    /**
     * Gives each test an empty plugins folder, so no config.yml is left over from an earlier test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so System.out can be put back after each test, since start replaces it.
     */
    private final PrintStream console = System.out;
    private Player alice;
    private Player bob;

    @Before
    public void start() throws Exception {
        // Loads the plugin compiled into target/classes and drops the players from the previous
        // test, which the stub server keeps in a static map.
        Bukkit.start(new File("target/classes"), folder.getRoot());
        alice = Bukkit.login("Alice");
        alice.setOp(true);
        bob = Bukkit.login("Bob");
        // Redirected only after the logins, because the stub's sendMessage prints to System.out;
        // the fixed UTF-8 charset lets the § colour sign survive into the string that run reads
        // back.
        System.setOut(new PrintStream(out, true, "UTF-8"));
    }

    @After
    public void stop() {
        System.setOut(console);
    }

    private String run(CommandSender sender, String line) throws Exception {
        // Cleared first so the result holds only what this one command printed.
        out.reset();
        Bukkit.dispatch(sender, line);
        return out.toString("UTF-8");
    }

    private static String said(CommandSender sender, String... messages) {
        StringBuilder text = new StringBuilder();
        for (String message : messages) {
            // Matches the stub's "[name] message" line for each message; & becomes § because the
            // plugin is expected to send colour codes already translated.
            text.append('[').append(sender.getName()).append("] ").append(message.replace('&', '§')).append(System.lineSeparator());
        }
        return text.toString();
    }

    private void answers(CommandSender sender, String line, String key) throws Exception {
        // Fails if the command printed anything besides this one message.
        assertEquals(said(sender, message(key)), run(sender, line));
    }

    private static String message(String key) {
        return Giveaway.getInstance().getConfig().getString(key);
    }

    private void helps(CommandSender sender, String line, String key) throws Exception {
        List<String> lines = Giveaway.getInstance().getConfig().getStringList(key);
        // Guards against a missing key, which would give an empty list and let the comparison pass
        // on a command that prints nothing.
        assertFalse(lines.isEmpty());
        assertEquals(said(sender, lines.toArray(new String[0])), run(sender, line));
    }

    private void broadcasts(String command, String key) throws Exception {
        // The cancel message has no %winner%, so for it that replace changes nothing.
        String broadcast = message(key).replace("%item%", "Cake").replace("%winner%", "Bob");
        // Alice's copy comes first because the stub lists online players in login order, and every
        // online player gets the broadcast, operator or not.
        assertEquals(said(alice, broadcast) + said(bob, broadcast), run(alice, command));
    }

    @Test
    public void startWritesTheDefaultConfigAndRegistersTheCommand() throws Exception {
        assertTrue(new File(folder.getRoot(), "Giveaway/config.yml").exists());
        helps(bob, "/giveaway", "giveawaynormalhelpmessage");
    }

    @Test
    public void helpIsTheAdminsOrTheNormalOne() throws Exception {
        helps(alice, "/giveaway help", "giveawayadminhelpmessage");
        helps(alice, "/giveaway", "giveawayadminhelpmessage");
        helps(bob, "/giveaway help", "giveawaynormalhelpmessage");
        // The stub's console sender is an operator, so it gets the admin help too.
        helps(Bukkit.getConsoleSender(), "/giveaway help", "giveawayadminhelpmessage");
    }

    @Test
    public void createBroadcastsTheColouredItemToEveryone() throws Exception {
        String broadcast = message("broadcast_giveaway").replace("%item%", "&bDiamond Sword");
        // Alice sees the two setup messages before the broadcast, while Bob sees only the
        // broadcast; the item keeps its space and & code, which said turns into §.
        assertEquals(said(alice, message("setting_up_giveaway"), message("giveaway_successfully_setup"), broadcast) + said(bob, broadcast),
                run(alice, "/giveaway create &bDiamond Sword"));
    }

    @Test
    public void createNeedsAnItemAndNoGiveawayRunning() throws Exception {
        answers(alice, "/giveaway create", "specify_what_is_being_given_away");
        run(alice, "/giveaway create Cake");
        answers(alice, "/giveaway create Pie", "giveaway_already_running");
    }

    @Test
    public void onlyAdminsCreateEndAndPickTheWinner() throws Exception {
        for (String command : new String[] {"/giveaway create Cake", "/giveaway end", "/giveaway pickwinner"}) {
            // A non-operator gets the normal help instead of any of these actions.
            helps(bob, command, "giveawaynormalhelpmessage");
        }
    }

    @Test
    public void joinEntersOnce() throws Exception {
        run(alice, "/giveaway create Cake");
        answers(bob, "/giveaway join", "successfully_entered_in_giveaway");
        answers(bob, "/giveaway join", "already_entered_in_giveaway");
        // The console is refused even while a giveaway is running.
        answers(Bukkit.getConsoleSender(), "/giveaway join", "only_players_can_join");
    }

    @Test
    public void leaveTakesAnEnteredPlayerOut() throws Exception {
        run(alice, "/giveaway create Cake");
        answers(bob, "/giveaway leave", "has_not_entered_in_giveaway_yet");
        run(bob, "/giveaway join");
        answers(bob, "/giveaway leave", "successfully_left_the_giveaway");
        // Bob's leave emptied the entries, and the answer is not giveaway_has_not_started, so the
        // giveaway is still running.
        answers(alice, "/giveaway pickwinner", "not_enough_people_in_giveaway");
    }

    @Test
    public void pickWinnerBroadcastsTheWinnerAndEndsTheGiveaway() throws Exception {
        run(alice, "/giveaway create Cake");
        run(bob, "/giveaway join");
        broadcasts("/giveaway pickwinner", "broadcast_giveaway_winner");
        // The refused join shows that picking the winner also closed the giveaway.
        answers(bob, "/giveaway join", "giveaway_has_not_started");
    }

    @Test
    public void endBroadcastsTheCancelAndEndsTheGiveaway() throws Exception {
        run(alice, "/giveaway create Cake");
        broadcasts("/giveaway end", "broadcast_giveaway_cancelled");
        answers(bob, "/giveaway join", "giveaway_has_not_started");
    }

    @Test
    public void nothingButCreateWorksWithNoGiveawayRunning() throws Exception {
        answers(bob, "/giveaway join", "giveaway_has_not_started");
        answers(bob, "/giveaway leave", "giveaway_has_not_started");
        answers(alice, "/giveaway end", "giveaway_has_not_started");
        answers(alice, "/giveaway pickwinner", "giveaway_has_not_started");
    }

    @Test
    public void unknownArgumentAsksForAValidOne() throws Exception {
        answers(bob, "/giveaway win", "specify_valid_args");
    }

    @Test
    public void giveawayAloneReloadsAndSavesTheConfig() throws Exception {
        File config = new File(folder.getRoot(), "Giveaway/config.yml");
        // Replaces the whole file with one key, leaving out every other message.
        Files.write(config.toPath(), "specify_valid_args: '&cEdited'\n".getBytes("UTF-8"));
        // A bare /giveaway from Bob reloads and saves the config; what it prints is not checked.
        run(bob, "/giveaway");
        // The edited text now answers an unknown argument, with & shown as §.
        assertEquals(said(bob, "&cEdited"), run(bob, "/giveaway win"));
        // The saved file has the removed keys back, because the reload merges the jar's default
        // config.yml under the edited file.
        assertTrue(new String(Files.readAllBytes(config.toPath()), "UTF-8").contains("broadcast_giveaway_winner"));
    }
}
