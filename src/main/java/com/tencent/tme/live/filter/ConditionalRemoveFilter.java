/*
 * Removes stale stream entries from the cache manager through removeEntry and returns 2 for them;
 * entries that are not stale are left in place and give 0.
 */
package com.tencent.tme.live.filter;

import com.tencent.tme.live.model.BufferPool.FilterBase;
import com.tencent.tme.live.model.StreamInfo;

public class ConditionalRemoveFilter extends FilterBase<StreamInfo> {

    public final CacheDrawTask.CacheManager listener;

    public ConditionalRemoveFilter(CacheDrawTask.CacheManager listener) {
        this.listener = listener;
    }

    @Override
    public int filter(StreamInfo packet) {
        int result = 0;

        if (packet.isStale()) {
            listener.removeEntry(packet);
            result = 2;
        }

        return result;
    }
}
