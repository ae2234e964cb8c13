/*
 * Prepares a cached stream entry for drawing while the cache handler is running. It returns 1 at
 * once when the handler is paused or cancelled. Otherwise it runs the configured filter chain on
 * entries that have not yet passed it, measures unfiltered entries against the displayer, and sets
 * their cacheVersion to the cache config's current version, returning 0.
 */
package com.tencent.tme.live.filter;

import com.tencent.tme.live.danmu.DanmuView;
import com.tencent.tme.live.draw.DanmuRenderer;
import com.tencent.tme.live.draw.Displayer;
import com.tencent.tme.live.model.BufferPool.FilterBase;
import com.tencent.tme.live.model.StreamInfo;

public class CountFilter extends FilterBase<StreamInfo> {

    public final CacheDrawTask.CacheManager.CacheHandler state;

    public CountFilter(CacheDrawTask.CacheManager.CacheHandler state) {
        this.state = state;
    }


    @Override
    public int filter(StreamInfo packet) {
        if (state.paused || state.cancelled) // stopped, do not proceed
            return 1;

        if (!packet.hasPassedFilter()) {
            // The chain runs before the isFiltered check, so a packet the chain rejects here skips
            // measuring and the version update.
            state.parent.outer.config.filters.filter(packet, 0, 0, null, true, state.parent.outer.config);
        }

        if (!packet.isFiltered()) {
            if (!packet.isMeasured())
                packet.measure(state.parent.outer.displayer, true);

            int version = packet.cacheConfig.version;
            boolean equal = (packet.cacheVersion == version);
            if (!equal) {
                DanmuRenderer danmu = ((Displayer) state.parent.outer.displayer).renderer;
                if (danmu != null) {
                    DanmuRenderer.Callback dlb = danmu.callback;
                    if (dlb != null) {
                        DanmuRenderer.Callback dlb2 = (DanmuView.RendererCallback) dlb;
                    }
                }

                packet.cacheVersion = version;
            }
        }

        return 0;
    }
}
