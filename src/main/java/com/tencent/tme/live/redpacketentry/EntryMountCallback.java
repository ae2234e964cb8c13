/*
 * Handles the result of a red packet lookup made before mounting the entry. A null result or one
 * without an entry picture clears the manager's mounting flag and is logged. Otherwise the manager
 * mounts the entry with the listener held here.
 */
package com.tencent.tme.live.redpacketentry;

import android.text.TextUtils;

import com.tencent.tme.live.app.Callback;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.RedPacketInfo;

public class EntryMountCallback implements Callback {
    public final RedPacketEntryManager.EntryStateListener listener;
    public final RedPacketEntryManager controller;

    public EntryMountCallback(RedPacketEntryManager controller, RedPacketEntryManager.EntryStateListener entryStateListener) {
        this.controller = controller;
        this.listener = entryStateListener;
    }

    @Override
    public void onResult(Object result) {
        // The cast assumes the caller always passes a RedPacketInfo or null.
        RedPacketInfo packetListBean = (RedPacketInfo) result;
        if (packetListBean == null) {
            RedPacketEntryManager.setMounting(controller, false);
            Log2.errorTagged("RedPacketEntry", "tryMountEntryView packetListBean is null", null);
        } else if (TextUtils.isEmpty(packetListBean.entryPic)) {
            RedPacketEntryManager.setMounting(controller, false);
            Log2.errorTagged("RedPacketEntry", "tryMountEntryView entryPic is empty", null);
        } else {
            try {
                // Any Throwable from mounting is logged and swallowed, so it never reaches the
                // code that invoked onResult.
                controller.mountEntryView(packetListBean, listener);
            } catch (Throwable e) {
                Log2.errorTagged("RedPacketEntry", e.getLocalizedMessage(), null);
            }
        }
    }
}
