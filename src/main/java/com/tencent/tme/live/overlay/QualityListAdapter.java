/*
 * Builds the rows of the quality list from StreamSelector items. Each row shows the stream's name,
 * a divider on the first row only, and a tab that is checked when the panel's current stream has
 * the same definition. Taps on the row and checks on the tab both go through to
 * PlayerQualitySetView.applyQuality.
 */
package com.tencent.tme.live.overlay;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tme.live.adapter.BaseListAdapter;
import com.tencent.tme.live.framework.view.base.TMETabView;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.room2.PlayerQualitySetView;
import com.tencent.tme.live.room2.R;

import java.util.List;

public class QualityListAdapter extends BaseListAdapter {
    public final PlayerQualitySetView qualityView;

    @Override
    public View getView(View view, int position, Object itemInfo) {
        RoomList.StreamSelector info = (RoomList.StreamSelector) itemInfo;
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(qualityView.getContext());
            view = mInflater.inflate(R.layout.tme_player_quality_item, qualityView.parentLayout, false);
        }
        // A row whose item is null or has an empty definition is returned as inflated or recycled,
        // without new text or listeners.
        if (info != null && !TextUtils.isEmpty(info.definition)) {
            view.findViewById(R.id.top_line).setVisibility(
                    position == 0 ? View.VISIBLE : View.GONE);
            TextView title = (TextView) view.findViewById(R.id.txt_content);
            title.setText(info.name);
            TMETabView selectView = (TMETabView) view.findViewById(R.id.img_select);

            boolean isSelected = qualityView.currentStream != null
                    && qualityView.currentStream.definition != null
                    && qualityView.currentStream.definition.equals(info.definition);
            // The old listener is detached before setCheck, so setting the initial state cannot
            // reach a listener bound to the quality this recycled view showed before.
            selectView.setOnCheckChangeListener(null);
            selectView.setCheck(isSelected);
            selectView.setOnCheckChangeListener(new QualityCheckListener(this, info));
            view.setOnClickListener(new QualityClickListener(this, info));
        }
        return view;
    }

    public QualityListAdapter(PlayerQualitySetView qualityView, List list,
                       LinearLayout parent) {
        super(list, parent);
        this.qualityView = qualityView;
    }
}
