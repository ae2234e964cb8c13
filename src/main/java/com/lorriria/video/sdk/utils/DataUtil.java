/*
 * Static helpers: a lower-case hex MD5 of a string, and a null-or-empty test for short arrays.
 */
package com.lorriria.video.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DataUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of str.
     */
    public static String getMD5(String str) {
        try {
            // A null str throws NullPointerException here, which is not caught.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed "ff"; 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An empty string is returned when the runtime has no MD5 provider.
            return "";
        }
    }

    public static boolean isEmpty(short[] data) {
        return data == null || data.length == 0;
    }
}
