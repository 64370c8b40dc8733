package com.ralreno.ymgame.model;

/**
 * 应用配置
 */
public class AppConfig {
    /**
     * Process-wide mutable settings. forbidVersions stays null until something assigns it.
     */
    public static String serverUrl = "";
    public static int signDiamond = 1;
    public static String[] forbidVersions = null;
}
