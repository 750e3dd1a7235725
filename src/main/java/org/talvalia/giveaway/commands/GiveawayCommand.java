/*
 * Handles the giveaway command: the first argument picks a subcommand, and every text sent comes
 * from a config key, colour-translated through C. The admin subcommands create, end and pickwinner
 * change the shared state on the plugin instance, while join and leave edit its entrant list. A
 * giveaway goes from create to either end or pickwinner, and both of those call endGiveaway to
 * reset the state so that a new one can be created. Every path returns false.
 */
package org.talvalia.giveaway.commands;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.talvalia.giveaway.Giveaway;
import org.talvalia.giveaway.utils.C;

public class GiveawayCommand implements CommandExecutor, Listener {
    /**
     * Captured when the executor is built, so it relies on onEnable having set the instance first;
     * g and Giveaway.getInstance() are then the same plugin.
     */
    public Giveaway g = Giveaway.getInstance();
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player p = sender instanceof Player ? (Player) sender : null;
        // With no arguments, the config is reloaded from disk and saved back before help is sent.
        // Admins get the admin help list and everyone else gets the normal one.
        if(args.length <= 0) {
            Giveaway.getInstance().reloadConfig();
            g.saveConfig();

            if(sender.hasPermission("giveaway.admin")) {
                List<String> messages = Giveaway.getInstance().getConfig().getStringList("giveawayadminhelpmessage");
                for(String m : messages) {
                    sender.sendMessage(C.C(m));
                }
                return false;

            } else {
                List<String> messages = Giveaway.getInstance().getConfig().getStringList("giveawaynormalhelpmessage");
                for(String m : messages) {
                    sender.sendMessage(C.C(m));
                }
                return false;
            }


        }
        if(args.length >= 1) {
            // Matched case-insensitively, so CREATE and create behave the same.
            switch (args[0].toLowerCase()) {
                case "create":
                    if(sender.hasPermission("giveaway.admin")) {
                        if(!g.isGiveawayGoing()) {
                            // A bare create with no prize text only asks for one and leaves no
                            // giveaway running.
                            if(args.length <= 1) {
                                sender.sendMessage(C.C(g.getConfig().getString("specify_what_is_being_given_away")));
                            } else {
                                sender.sendMessage(C.C(g.getConfig().getString("setting_up_giveaway")));
                                sender.sendMessage(C.C(g.getConfig().getString("giveaway_successfully_setup")));
                                // Joins every argument after the subcommand with spaces; for args
                                // {create, Diamond, Sword} this gives Diamond Sword.
                                String message = StringUtils.join(args, ' ',1, args.length);
                                // Removes each occurrence of the text create from the prize, even
                                // inside other words.
                                message = message.replaceAll("create", "");
                                // Once this flag is set, a second create is refused by the check
                                // above until end or pickwinner resets it.
                                g.setGiveawayGoing(true);
                                g.setItem(message);
                                broadcastGiveaway(g.getItem());
                            }


                        } else {
                            sender.sendMessage(C.C(g.getConfig().getString("giveaway_already_running")));
                        }
                    } else {
                        // Senders without the admin permission get the normal help list instead of
                        // a permission message.
                        List<String> messages = Giveaway.getInstance().getConfig().getStringList("giveawaynormalhelpmessage");
                        for(String m : messages) {
                            sender.sendMessage(C.C(m));
                        }

                    }
                    break;
                case "end":
                    if(sender.hasPermission("giveaway.admin")) {


                        if(!g.isGiveawayGoing()) {
                            sender.sendMessage(C.C(g.getConfig().getString("giveaway_has_not_started")));
                        } else {
                            // The cancel broadcast has to run first because it reads the item,
                            // which endGiveaway then clears to an empty string.
                            broadcastCancel();
                            endGiveaway();
                        }


                    } else {
                        List<String> messages = Giveaway.getInstance().getConfig().getStringList("giveawaynormalhelpmessage");
                        for(String m : messages) {
                            sender.sendMessage(C.C(m));
                        }
                    }
                    break;
                case "pickwinner":
                    if(sender.hasPermission("giveaway.admin")) {
                        if(!g.isGiveawayGoing()) {
                            sender.sendMessage(C.C(g.getConfig().getString("giveaway_has_not_started")));
                        } else {
                            // An empty entrant list stops the draw here, so the get below never
                            // runs on an empty list.
                            if(g.getEntered().size() <= 0) {
                                sender.sendMessage(C.C(g.getConfig().getString("not_enough_people_in_giveaway")));

                            } else {
                                // Math.random is in [0,1), so num ranges from 0 to size-1; with 3
                                // entrants a value of 0.99 gives floor(2.97) = 2.
                                int num = (int) Math.floor(Math.random() * g.entered.size());

                                Player w = g.getEntered().get(num);
                                g.setWinner(w);
                                // Broadcast before endGiveaway, which sets the winner to null and
                                // clears the item that the message reads.
                                broadcastWinner();
                                endGiveaway();

                            }
                        }

                    } else {
                        List<String> messages = Giveaway.getInstance().getConfig().getStringList("giveawaynormalhelpmessage");
                        for(String m : messages) {
                            sender.sendMessage(C.C(m));
                        }
                    }
                    break;
                case "join":
                    // Senders that are not players cannot join, since the entrant list holds
                    // Player objects.
                    if(p == null) {
                        sender.sendMessage(C.C(g.getConfig().getString("only_players_can_join")));
                    } else if(g.isGiveawayGoing()) {
                        // The contains check keeps each player in the list once, so each entrant
                        // has an equal chance in the draw.
                        if(!g.getEntered().contains(p)) {
                            sender.sendMessage(C.C(g.getConfig().getString("successfully_entered_in_giveaway")));
                            g.getEntered().add(p);
                        } else {
                            sender.sendMessage(C.C(g.getConfig().getString("already_entered_in_giveaway")));
                        }
                    } else {
                        sender.sendMessage(C.C(g.getConfig().getString("giveaway_has_not_started")));
                    }
                    break;
                case "leave":
                    if(g.isGiveawayGoing()) {
                        // There is no player check here: a console sender has p as null, which
                        // join never adds, so it gets the not-entered message.
                        if(g.getEntered().contains(p)) {
                            sender.sendMessage(C.C(g.getConfig().getString("successfully_left_the_giveaway")));
                            g.getEntered().remove(p);
                        } else {
                            sender.sendMessage(C.C(g.getConfig().getString("has_not_entered_in_giveaway_yet")));
                        }
                    } else {
                        sender.sendMessage(C.C(g.getConfig().getString("giveaway_has_not_started")));
                    }
                    break;

                // Same help output as running the command with no arguments, but without reloading
                // the config.
                case "help":
                    if(sender.hasPermission("giveaway.admin")) {
                        List<String> messages = Giveaway.getInstance().getConfig().getStringList("giveawayadminhelpmessage");
                        for(String m : messages) {
                            sender.sendMessage(C.C(m));
                        }
                        return false;

                    } else {
                        List<String> messages = Giveaway.getInstance().getConfig().getStringList("giveawaynormalhelpmessage");
                        for(String m : messages) {
                            sender.sendMessage(C.C(m));
                        }

                        return false;
                    }

                // Any unknown first argument gets the invalid-arguments message.
                default:
                    sender.sendMessage(C.C(g.getConfig().getString("specify_valid_args")));
                    return false;


            }

        }
            return false;
        }

    /**
     * Resets all shared state so that create is accepted again; the item becomes an empty string
     * rather than null.
     */
    public void endGiveaway() {
        g.setGiveawayGoing(false);
        g.getEntered().clear();
        g.setWinner(null);
        g.setItem("");
    }



    /**
     * The template is read from the config once per online player; %item% is replaced by the
     * colour-translated prize, then the whole line is translated again.
     */
    public void broadcastGiveaway(String item) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            String b = g.getConfig().getString("broadcast_giveaway");
            b = b.replace("%item%", C.C(item));

            p.sendMessage(C.C(b));
        }
    }

    /**
     * Same substitution as broadcastGiveaway, using the cancelled template and the item still
     * stored on the plugin.
     */
    public void broadcastCancel() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            String b = g.getConfig().getString("broadcast_giveaway_cancelled");
            b = b.replace("%item%", C.C(g.getItem()));
            p.sendMessage(C.C(b));
        }

    }

    /**
     * Does nothing when no winner is set. %item% is a literal replace, while %winner% and %player%
     * go through replaceAll, and both become the winner's name.
     */
    public void broadcastWinner() {
        if(g.getWinner() != null) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                String b = g.getConfig().getString("broadcast_giveaway_winner");
                b = b.replace("%item%", C.C(g.getItem()));
                b = b.replaceAll("%winner%", g.getWinner().getName());
                b = b.replaceAll("%player%", g.getWinner().getName());
                p.sendMessage(C.C(b));



            }
        }
    }
}
