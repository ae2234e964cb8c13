/*
 * Routes a tap on a box icon to the owning dialog's claim handler, passing the box this row was
 * bound to when the listener was created.
 */
package com.tencent.tme.live.treasurebox;

import android.view.View;

import com.tencent.tme.live.bean.RedPacketBoxState;

public class BoxClickListener implements View.OnClickListener {
    public final RewardBoxDialog.BoxListAdapter adapter;
    public final RedPacketBoxState.Box box;

    public BoxClickListener(RewardBoxDialog.BoxListAdapter adapter, RedPacketBoxState.Box item) {
        this.adapter = adapter;
        this.box = item;
    }

    @Override
    public void onClick(View v) {
        adapter.rewardDialog.handleReceiveEvent(box);
    }
}
