/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; any exception is
 * rethrown unchecked.
 */
package com.ralreno.ymgame.util;

import java.security.MessageDigest;

public class Crypto {

    //MD5，小写十六进制
    public static String encrypt(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps each byte into 0..255, so -1 prints as ff, and %02x pads 10 to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
