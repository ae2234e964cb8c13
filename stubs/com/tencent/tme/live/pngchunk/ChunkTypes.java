/*
 * Stand-in for the renamed copy of PNGJ's chunk type names.
 */
package com.tencent.tme.live.pngchunk;

import java.nio.charset.StandardCharsets;

public class ChunkTypes {
    public static final String ihdr = "IHDR";
    public static final String idat = "IDAT";
    public static final String iend = "IEND";

    public static byte[] toTypeBytes(String type) {
        return type.getBytes(StandardCharsets.ISO_8859_1);
    }
}
