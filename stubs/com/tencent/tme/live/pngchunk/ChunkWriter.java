/*
 * Stand-in for the renamed copy of PNGJ's raw chunk: length, type, data, written with its CRC.
 */
package com.tencent.tme.live.pngchunk;

import com.tencent.tme.live.apng.ChunkUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class ChunkWriter {
    public final int length;
    public final byte[] typeBytes;
    public final String type;
    public byte[] data;

    public ChunkWriter(int length, byte[] typeBytes, boolean allocate) {
        this.length = length;
        this.typeBytes = typeBytes;
        this.type = new String(typeBytes, StandardCharsets.ISO_8859_1);
        this.data = allocate ? new byte[length] : new byte[0];
    }

    public void writeTo(OutputStream out) throws IOException {
        byte[] header = new byte[4];
        ChunkUtil.putInt(length, header, 0);
        out.write(header);
        out.write(typeBytes);
        out.write(data, 0, length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data, 0, length);
        ChunkUtil.putInt((int) crc.getValue(), header, 0);
        out.write(header);
    }
}
