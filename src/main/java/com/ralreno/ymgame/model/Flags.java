package com.ralreno.ymgame.model;

/**
 * 程序中的一些开关
 */
public class Flags {
    /**
     * Process-wide switch. It stays true until some code sets it false.
     */
    public static boolean enabled = true;
}
