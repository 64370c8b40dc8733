package com.ralreno.ymgame.model;

/**
 * 程序中的一些开关
 */
public class Flags {
    /**
     * Process-wide switch. It stays true until a ConversationActivity opens, and is set back when it closes.
     */
    public static boolean conversationClosed = true;
}
