/*
 * Searches cache entries for one whose bitmap can be reused for the target entry, and keeps the
 * hit in lastMatch. Every call counts toward limit, and once limit is passed the filter returns 1.
 * An entry with a live buffer matches when its size, colors, text and tag all equal the target's.
 * In non-strict mode, a timed-out, unreferenced buffer also matches if its canvas is at least the
 * target size and at most tolerance larger.
 */
package com.tencent.tme.live.filter;

import com.tencent.tme.live.model.BufferPool.FilterCountBase;
import com.tencent.tme.live.model.StreamInfo;
import com.tencent.tme.live.draw.BitmapBuffer;
import com.tencent.tme.live.draw.CanvasBuffer;

public class DuplicateFilter extends FilterCountBase<StreamInfo> {

    public final int limit;
    public final int tolerance;
    public final StreamInfo target;
    public final boolean strict;
    // result of the search
    public StreamInfo lastMatch;

    public int count = 0;

    public DuplicateFilter(CacheDrawTask.CacheManager listener, int limit, StreamInfo target, boolean strict, int tolerance) {
        this.limit = limit;
        this.target = target;
        this.strict = strict;
        this.tolerance = tolerance;
    }

    @Override
    public int filter(StreamInfo packet) {
        boolean match = false;
        if (count++ < limit) {
            BitmapBuffer buffer = packet.buffer;
            if (buffer == null || buffer.get() == null)
                match = false;
            else if (packet.paintWidth == target.paintWidth
                    && packet.paintHeight == target.paintHeight
                    && packet.textColor == target.textColor
                    && packet.borderColor == target.borderColor
                    && packet.text.equals(target.text)
                    && packet.tag == target.tag) { // complete match
                match = true;
            } else if (strict) // strict mode accepts complete matches only
                match = false;
            else if (!packet.isTimedOut()) // stop searching without a result
            {
                return 1;
            } else if (buffer.hasReferences()) // still in use
                match = false;
            else {
                CanvasBuffer bmpBuf = buffer.canvas;
                float dx = bmpBuf.width - target.paintWidth;
                float dy = bmpBuf.height - target.paintHeight;
                // Example: a target of 100x50, a canvas of 105x52 and tolerance 10 give dx 5 and
                // dy 2, which is a match; a 95-wide canvas gives dx -5 and no match.
                if (dx < 0 || dx > tolerance || dy < 0 || dy > tolerance)
                    match = false;
                else // in range
                    match = true;
            }
        } else // limit reached, stop searching
            return 1;

        if (match)
            lastMatch = packet;

        return match ? 1 : 0;
    }

}
