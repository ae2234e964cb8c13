/*
 * Applies a stream quality when its row's tab becomes checked, then hides the quality panel after
 * 500 ms.
 */
package com.tencent.tme.live.overlay;

import com.tencent.tme.live.framework.view.base.TMETabView;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.room2.PlayerQualitySetView;

public class QualityCheckListener implements TMETabView.OnCheckChangeListener {
    public final QualityListAdapter adapter;
    public final RoomList.StreamSelector quality;

    @Override
    public void onCheckChanged(int id, boolean check) {
        // Unchecking a tab does nothing, so only a selection applies a quality.
        if (check) {
            adapter.qualityView.hideAfter(500);
            PlayerQualitySetView.applyQuality(adapter.qualityView, quality);
        }
    }

    public QualityCheckListener(QualityListAdapter adapter, RoomList.StreamSelector info) {
        this.adapter = adapter;
        this.quality = info;
    }
}
