package com.tencent.tme.live.treasurebox;

import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.bean.RedPacketBoxState;

/**
 * Holds the adapter and box for a long press on a box icon; no callback body is defined here.
 */
public class BoxLongClickListener implements TMEImageView.OnTMELongClickListener{
    public final RewardBoxDialog.BoxListAdapter adapter;
    public final RedPacketBoxState.Box box;

    public BoxLongClickListener(RewardBoxDialog.BoxListAdapter adapter, RedPacketBoxState.Box item) {
        this.adapter = adapter;
        this.box = item;
    }
}
