package org.bukkit.command;

// Stands in for the Bukkit server's API.
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
