/*
 * Prints to standard output only while the static enabled flag is true.
 */
package com.ralreno.ymgame.util;

public class DebugLog {

    public static boolean enabled = false;

    public static void log(String text) {
        if (enabled) {
            System.out.println(text);
        }
    }
}
