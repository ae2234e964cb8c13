/*
 * Stand-in for the tables of the Base64 decoder copied into util3.CommonUtils (the Android
 * framework's Base64): the value of each byte, -1 when it is no digit, -2 for the padding '='.
 */
package com.tencent.tme.live.network;

public class Base64DecodeTable {
    public static final int[] standard = table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");
    public static final int[] urlSafe = table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");

    private static int[] table(String alphabet) {
        int[] values = new int[256];
        java.util.Arrays.fill(values, -1);
        for (int i = 0; i < alphabet.length(); i++) {
            values[alphabet.charAt(i)] = i;
        }
        values['='] = -2;
        return values;
    }
}
