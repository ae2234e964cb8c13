package com.tencent.tme.live.h5;

import com.tencent.tme.live.reward.operation.H5EntryView;

/**
 * The entry-state listener of the live room's H5 entry; holds the entry it listens to.
 */
public class H5EntryListenerImpl implements H5EntryView.H5EntryListener {

    public final H5EntryView entryView;

    /**
     * The entry is fixed for the listener's whole life.
     */
    public H5EntryListenerImpl(H5EntryView entryView) {
        this.entryView = entryView;
    }
}
