package com.ralreno.ymgame.model;

/**
 * 应用配置
 */
public class AppConfig {
    /**
     * Process-wide mutable settings. tags stays null until something assigns it.
     */
    public static String label = "";
    public static int mode = 1;
    public static String[] tags = null;
}
