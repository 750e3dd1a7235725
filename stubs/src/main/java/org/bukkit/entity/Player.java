package org.bukkit.entity;

import org.bukkit.command.CommandSender;

// Stands in for the Bukkit server's player.
public class Player extends CommandSender {
    public Player(String name) {
        super(name, false);
    }
}
