// Stand-in for TEMDLib's MessageUtility: colour codes and exception logging.
package com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility;

import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.TEMDLib;

import java.util.logging.Level;

public class MessageUtility {
    /** Turns "&" colour codes into the "§" codes of the game. */
    public static String getColoredMessage(String message) {
        return message.replaceAll("(?i)&([0-9a-fk-or])", "\u00a7$1");
    }

    public static void logException(Exception exception, Class<?> source) {
        TEMDLib.getInstance().getPlugin().getLogger().log(Level.SEVERE, source.getName() + ": " + exception, exception);
    }
}
