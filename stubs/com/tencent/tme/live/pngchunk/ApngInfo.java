/*
 * Stand-in for the renamed copy of PNGJ's image info: the IHDR values of a frame (8-bit RGBA),
 * and the chunks read so far.
 */
package com.tencent.tme.live.pngchunk;

import com.tencent.tme.live.apng.FrameInfo;

import java.util.ArrayList;
import java.util.List;

public class ApngInfo {
    public static final List<Chunk> chunks = new ArrayList<>();
    public final int width;
    public final int height;
    public final int bitDepth = 8;
    public final int colorType = 6;
    public final int compression = 0;
    public final int filter = 0;
    public final int interlace = 0;

    public ApngInfo(FrameInfo frame) {
        width = frame == null ? 0 : frame.width;
        height = frame == null ? 0 : frame.height;
    }
}
