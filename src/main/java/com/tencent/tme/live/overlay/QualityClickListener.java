/*
 * Applies a row's stream quality when the row is tapped, the same way a checked tab does, and
 * hides the panel after 500 ms.
 */
package com.tencent.tme.live.overlay;

import android.view.View;

import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.room2.PlayerQualitySetView;

public class QualityClickListener implements View.OnClickListener {
    public final QualityListAdapter adapter;
    public final RoomList.StreamSelector quality;

    @Override
    public void onClick(View v) {
        adapter.qualityView.hideAfter(500);
        PlayerQualitySetView.applyQuality(adapter.qualityView, quality);
    }

    public QualityClickListener(QualityListAdapter adapter, RoomList.StreamSelector info) {
        this.adapter = adapter;
        this.quality = info;
    }
}
