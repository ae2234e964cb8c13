/*
 * Holds a NONE constant of zero and a private character table of lowercase hex digits.
 */
package com.tencent.tme.live.dns;

public class DnsConstants {
    public static final int NONE = 0x0000;

    private final static char[] mChars = "0123456789abcdef".toCharArray();
}
