/*
 * Frees cache space when adding threshold would push the manager past maxSize. In that case,
 * timed-out or filtered entries are removed and give 2, and other entries give 0 when skipping is
 * not allowed or 1 when it is. The filter returns 1 when there is room or the manager has ended.
 */
package com.tencent.tme.live.filter;

import com.tencent.tme.live.model.BufferPool.FilterBase;
import com.tencent.tme.live.model.StreamInfo;

public class ThresholdFilter extends FilterBase<StreamInfo> {

    public final CacheDrawTask.CacheManager listener;
    public final int threshold;
    public final boolean allowSkip;

    public ThresholdFilter(CacheDrawTask.CacheManager listener, int threshold, boolean allowSkip) {
        this.listener = listener;
        this.threshold = threshold;
        this.allowSkip = allowSkip;
    }

    @Override
    public int filter(StreamInfo packet) {
        int result = 1;

        // Example: currentSize 90, threshold 20 and maxSize 100 give 110, which exceeds 100, so
        // eviction applies.
        if (!listener.ended
                && listener.currentSize + threshold > listener.maxSize) {
            if (packet.isTimedOut()
                    || packet.isFiltered()) {
                listener.removeEntry(packet);
                result = 2;
            } else if (!allowSkip)
                return 0;
            else
                result = 1; // skip
        }

        return result;
    }
}
