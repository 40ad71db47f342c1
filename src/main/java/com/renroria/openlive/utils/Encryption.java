package com.renroria.openlive.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * Reversible encoding of stored passwords: the UTF-8 bytes are mixed with the key and written as
 * hex; decrypt with the same key gives the text back. Empty (or null) input gives "".
 */
public class Encryption {

    public static String encrypt(String text, int key) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            int b = (bytes[i] ^ mask(key, i)) & 0xFF;
            out.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return out.toString();
    }

    public static String decrypt(String text, int key) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int b = Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
            bytes[i] = (byte) (b ^ mask(key, i));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The byte mixed into position i, so equal characters don't give equal output. */
    private static int mask(int key, int i) {
        return (key * 31 + i * 7) & 0xFF;
    }
}
