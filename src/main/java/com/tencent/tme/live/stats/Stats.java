/*
 * Interface whose only members are StatsData, a mutable holder of playback counters, timestamps
 * and flags, and an empty Callback interface. StatsData starts with a fresh StreamSpec and an
 * ArrayPool built with 4 as its queue; reset clears the per-run counters and times and empties
 * that queue.
 */
package com.tencent.tme.live.stats;

import com.tencent.tme.live.model.BufferPool;
import com.tencent.tme.live.model.StreamInfo;
import com.tencent.tme.live.model.StreamSpec;
import com.tencent.tme.live.pool.ArrayPool;

public interface Stats {
    public class StatsData {
        public StreamInfo stream;
        public StreamSpec sampler = new StreamSpec();
        public BufferPool queue = new ArrayPool(4);
        public int bitrate;
        public int level;
        public int lastLevel;
        public int buffered;
        public int stalled;
        public int rendered;
        public int decoded;
        public int dropped;
        public long total;
        public long elapsed;
        public long startTime;
        public long pauseTime;
        public long lastTime;
        public long seekTime;
        public int index;
        public boolean paused;
        public boolean ended;
        public boolean ready;

        public void reset() {
            // The current level is saved before it is zeroed, so after reset lastLevel holds the
            // level of the run just ended.
            lastLevel = level;
            // bitrate, total, elapsed, index, paused, ready and stream are left as they are by
            // reset.
            level = 0;
            buffered = 0;
            stalled = 0;
            rendered = 0;
            decoded = 0;
            dropped = 0;
            startTime = 0;
            pauseTime = 0;
            lastTime = 0;
            seekTime = 0;
            ended = false;
            // Only the queue clear runs under this object's lock; the writes above do not. The
            // cast requires queue to still be an ArrayPool, otherwise it throws
            // ClassCastException.
            synchronized (this) {
                ((ArrayPool) queue).clear();
            }
        }
    }

    interface Callback {
    }
}
