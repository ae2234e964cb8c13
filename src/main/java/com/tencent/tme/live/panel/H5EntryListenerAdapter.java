/*
 * Implements the H5 entry listener interface and only keeps a final reference to the owning live
 * room page.
 */
package com.tencent.tme.live.panel;

import com.tencent.tme.live.reward.operation.H5EntryView;

public class H5EntryListenerAdapter implements H5EntryView.H5EntryListener {

    public final LiveRoomPage owner;

    public H5EntryListenerAdapter(LiveRoomPage livePage) {
        this.owner = livePage;
    }
}
