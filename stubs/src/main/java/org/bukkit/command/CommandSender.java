package org.bukkit.command;

// Stands in for the Bukkit server's API.
public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);
}
