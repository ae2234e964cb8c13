/*
 * Stand-in for the renamed copy of the APNG library's chunk event: one chunk just read.
 */
package com.tencent.tme.live.apng;

import com.tencent.tme.live.pngchunk.ChunkWriter;

public class ChunkEvent {
    public final ChunkWriter chunk;

    public ChunkEvent(ChunkWriter chunk) {
        this.chunk = chunk;
    }
}
