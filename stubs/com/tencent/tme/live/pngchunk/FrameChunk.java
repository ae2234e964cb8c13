/*
 * Stand-in for the renamed copy of PNGJ's fcTL chunk: the frame size, offset and delay.
 */
package com.tencent.tme.live.pngchunk;

import com.tencent.tme.live.apng.ChunkUtil;
import com.tencent.tme.live.apng.FrameInfo;

public class FrameChunk extends Chunk {
    public final int width;
    public final int height;
    public final FrameInfo frame;

    public FrameChunk(ChunkWriter writer) {
        super(writer);
        byte[] d = writer.data;
        width = ChunkUtil.readInt(d, 4);
        height = ChunkUtil.readInt(d, 8);
        frame = new FrameInfo(width, height, ChunkUtil.readInt(d, 12), ChunkUtil.readInt(d, 16),
                (d[20] & 0xff) << 8 | (d[21] & 0xff), (d[22] & 0xff) << 8 | (d[23] & 0xff));
    }
}
