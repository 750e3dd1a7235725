package org.bukkit.event;

// Stands in for the Bukkit server's API.
public interface Listener {
}
