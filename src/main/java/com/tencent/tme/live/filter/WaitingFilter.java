/*
 * Evicts timed-out cache entries, returning 2 after removal and 1 for entries that have not timed
 * out. A timed-out entry is kept, returning 0, when recycleInterval is -1, its buffer has no
 * references and its size relative to maxCacheSize is below recycleThreshold. Otherwise, unless
 * the manager has ended, the filter first waits on the shared lock and then removes the entry.
 */
package com.tencent.tme.live.filter;

import com.tencent.tme.live.model.BufferPool.FilterBase;
import com.tencent.tme.live.model.StreamInfo;
import com.tencent.tme.live.draw.BitmapBuffer;

public class WaitingFilter extends FilterBase<StreamInfo> {

    public final CacheDrawTask.CacheManager listener;

    public WaitingFilter(CacheDrawTask.CacheManager listener) {
        this.listener = listener;
    }

    @Override
    public int filter(StreamInfo packet) {
        int result = 1;

        if (packet.isTimedOut()) {
            BitmapBuffer buffer = packet.buffer;

            // keep the entry while the cache stays below the recycle threshold
            if (listener.outer.config.cachePolicy.recycleInterval == -1
                    && buffer != null && !buffer.hasReferences()
                    && buffer.size / listener.outer.maxCacheSize < listener.outer.config.cachePolicy.recycleThreshold) {
                return 0;
            }

            if (!listener.ended) {
                synchronized (listener.outer.lock) {
                    try {
                        // Waits up to 30 ms and releases the lock's monitor meanwhile; an
                        // interrupt returns 1 and leaves the entry in the cache.
                        listener.outer.lock.wait(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return result;
                    }
                }
            }
            listener.removeEntry(packet);
            result = 2;
        }

        return result;
    }
}
