/*
 * Translates ampersand colour codes in a message into chat colour codes.
 */
package org.talvalia.giveaway.utils;

import net.md_5.bungee.api.ChatColor;

public class C {

    public static String C(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
}
