/*
 * Stand-in for the renamed copy of the APNG library's reader base: it reads the chunks of a PNG
 * file in order and hands each to the listener that createChunkListener() makes.
 */
package com.tencent.tme.live.apng;

import com.tencent.tme.live.pngchunk.ApngInfo;
import com.tencent.tme.live.pngchunk.ChunkTypes;
import com.tencent.tme.live.pngchunk.ChunkWriter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class ApngEncoderBase {
    public final File file;

    public ApngEncoderBase(File file) {
        this.file = file;
    }

    public abstract ChunkListener createChunkListener();

    /**
     * Reads every chunk (up to IEND) through the listener and returns the chunks read so far.
     */
    public ApngInfo parseChunks(boolean keepData) throws IOException {
        ChunkListener listener = createChunkListener();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(new byte[8]);
            while (true) {
                int length = in.readInt();
                byte[] type = new byte[4];
                in.readFully(type);
                String name = new String(type, "ISO-8859-1");
                ChunkWriter chunk = new ChunkWriter(length, ChunkTypes.toTypeBytes(name), true);
                in.readFully(chunk.data);
                in.readInt();
                if (listener.shouldStop(length, name)) {
                    break;
                }
                if (!listener.shouldSkip(name)) {
                    listener.onChunk(new ChunkEvent(chunk));
                }
                if (name.equals("IEND")) {
                    break;
                }
            }
        }
        return new ApngInfo(null);
    }
}
