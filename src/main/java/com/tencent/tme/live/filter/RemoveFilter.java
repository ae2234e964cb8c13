/*
 * Removes every packet it is given from the cache manager through removeEntry and returns 0 for
 * each, whatever the packet's state.
 */
package com.tencent.tme.live.filter;

import com.tencent.tme.live.model.BufferPool.FilterBase;
import com.tencent.tme.live.model.StreamInfo;

public class RemoveFilter extends FilterBase<StreamInfo> {
    public RemoveFilter(CacheDrawTask.CacheManager listener) {
        this.listener = listener;
    }

    public final CacheDrawTask.CacheManager listener;

    @Override
    public int filter(StreamInfo packet) {
        listener.removeEntry(packet);
        return 0;
    }

}
