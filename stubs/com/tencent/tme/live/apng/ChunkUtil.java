/*
 * Stand-in for the renamed copy of the PNG chunk helpers of the APNG library: the PNG signature
 * and big-endian ints.
 */
package com.tencent.tme.live.apng;

public class ChunkUtil {
    public static byte[] pngSignature() {
        return new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    }

    public static void putInt(int value, byte[] target, int offset) {
        target[offset] = (byte) (value >>> 24);
        target[offset + 1] = (byte) (value >>> 16);
        target[offset + 2] = (byte) (value >>> 8);
        target[offset + 3] = (byte) value;
    }

    public static int readInt(byte[] source, int offset) {
        return (source[offset] & 0xff) << 24 | (source[offset + 1] & 0xff) << 16
                | (source[offset + 2] & 0xff) << 8 | (source[offset + 3] & 0xff);
    }
}
