/*
 * Plugin entry point that holds the state of the one running giveaway: whether it is going, the
 * prize text, the entrants and the drawn winner. The command handler reads and changes these
 * fields through the static instance, so every command works on the same single giveaway.
 */
package org.talvalia.giveaway;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.talvalia.giveaway.commands.GiveawayCommand;

public class Giveaway extends JavaPlugin {
    public static Giveaway instance;

    public String item;

    public Player winner;

    public Player getWinner() {
        return winner;
    }

    public void setWinner(Player winner) {
        this.winner = winner;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public boolean giveawayGoing = false;

    public boolean isGiveawayGoing() {
        return giveawayGoing;
    }

    public void setGiveawayGoing(boolean giveawayGoing) {
        this.giveawayGoing = giveawayGoing;
    }


    public ArrayList<Player> entered = new ArrayList<Player>();
    @Override
    public void onEnable() {
        // Must be set before registerCommands, because GiveawayCommand reads getInstance() into a
        // field when it is constructed and would otherwise hold null.
        instance = this;
        reloadConfig();
        saveDefaultConfig();
        registerCommands();
    }

    public ArrayList<Player> getEntered() {
        return entered;
    }

    public void setEntered(ArrayList<Player> entered) {
        this.entered = entered;
    }

    @Override
    public void onDisable() {
    }

    public static Giveaway getInstance() {
        return instance;

    }
    public void registerCommands() {
        this.getCommand("giveaway").setExecutor(new GiveawayCommand());
    }
}
