/*
 * Stand-in for the tables of the Base64 coder copied into util3.CommonUtils (the Android
 * framework's Base64): the standard and the URL-safe alphabet.
 */
package com.tencent.tme.live.network;

import java.nio.charset.StandardCharsets;

public class Base64Alphabet {
    public static final byte[] standard = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] urlSafe = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes(StandardCharsets.US_ASCII);
}
