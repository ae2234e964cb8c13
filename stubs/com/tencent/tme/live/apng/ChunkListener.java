/*
 * Stand-in for the renamed copy of the APNG library's chunk listener: it keeps every chunk read
 * in ApngInfo.chunks, the frame controls (fcTL) as FrameChunk.
 */
package com.tencent.tme.live.apng;

import com.tencent.tme.live.pngchunk.ApngInfo;
import com.tencent.tme.live.pngchunk.Chunk;
import com.tencent.tme.live.pngchunk.FrameChunk;

public class ChunkListener {
    public final boolean keepData;

    public ChunkListener(boolean keepData) {
        this.keepData = keepData;
    }

    public void onChunk(ChunkEvent event) {
        Chunk chunk = "fcTL".equals(event.chunk.type) ? new FrameChunk(event.chunk) : new Chunk(event.chunk);
        ApngInfo.chunks.add(chunk);
    }

    public boolean shouldStop(int length, String type) {
        return false;
    }

    public boolean shouldSkip(String type) {
        return false;
    }
}
