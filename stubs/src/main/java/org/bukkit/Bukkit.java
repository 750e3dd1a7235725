/*
 * Starts one plugin, keeps the logged-in players in login order in static state shared by every
 * call, and passes command lines from tests or standard input to the plugin's commands.
 */
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

// Stands in for the Bukkit server: it loads one plugin, keeps the players online and runs their commands.
public final class Bukkit {
    private static final Map<String, Player> players = new LinkedHashMap<>();
    private static final CommandSender console = new CommandSender("Console", true);
    private static JavaPlugin plugin;

    public static Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public static CommandSender getConsoleSender() {
        return console;
    }

    public static void start(File source, File pluginsFolder) throws Exception {
        players.clear();
        plugin = JavaPlugin.load(source, pluginsFolder);
    }

    public static Player login(String name) {
        Player player = new Player(name);
        players.put(name, player);
        return player;
    }

    public static void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ");
        Command command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]), new File("plugins"));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String line = in.nextLine().trim();
            String[] words = line.split(" ", 2);
            if (words[0].equals("stop")) {
                break;
            } else if (line.startsWith("/")) {
                dispatch(console, line);
            } else if (words.length < 2) {
                System.out.println("Type login NAME, op NAME, [NAME] /command or stop.");
            } else if (words[0].equals("login")) {
                login(words[1]);
            } else if (!players.containsKey(words[0].equals("op") ? words[1] : words[0])) {
                System.out.println("That player is not online.");
            } else if (words[0].equals("op")) {
                players.get(words[1]).setOp(true);
            } else {
                dispatch(players.get(words[0]), words[1]);
            }
        }
        plugin.onDisable();
    }
}
