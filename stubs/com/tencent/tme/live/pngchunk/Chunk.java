/*
 * Stand-in for the renamed copy of PNGJ's parsed chunk: its type and its raw form.
 */
package com.tencent.tme.live.pngchunk;

public class Chunk {
    public final String type;
    public final ChunkWriter writer;

    public Chunk(ChunkWriter writer) {
        this.type = writer.type;
        this.writer = writer;
    }
}
