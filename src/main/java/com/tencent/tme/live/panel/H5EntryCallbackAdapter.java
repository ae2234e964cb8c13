/*
 * Implements the H5 entry callback interface and only keeps a final reference to the owning live
 * room page.
 */
package com.tencent.tme.live.panel;

import com.tencent.tme.live.reward.operation.H5EntryView;

public class H5EntryCallbackAdapter implements H5EntryView.H5EntryCallback {

    public final LiveRoomPage owner;

    public H5EntryCallbackAdapter(LiveRoomPage livePage) {
        this.owner = livePage;
    }
}
