package org.bukkit.command;

// Stands in for the Bukkit server's API: a command that plugin.yml declares.
public class Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * A false result sends no usage message, unlike Bukkit's plugin commands.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
