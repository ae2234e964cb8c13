package com.tencent.tme.biz.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tme.biz.common.UserInfoPref;
import com.tencent.tme.biz.repo.model.TVChannel;
import com.tencent.tme.biz.view.adapter.LinearLayoutAdapter;
import com.tencent.tme.biz.view.base.TMETabView;
import com.tencent.tme.live.biz.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerQualitySetView extends FrameLayout {
    private String TAG = "PlayerQualitySetView";

    private LinearLayout mListView;
    private LinearLayoutAdapter<TVChannel.StreamInfo> mQualityAdapter;
    private TVChannel.StreamInfo mCurrentStreamInfo;
    private QualityCallback mQualityCallback;

    private final List<TVChannel.StreamInfo> mStreamInfoList = new ArrayList<>();

    public PlayerQualitySetView(Context context) {
        super(context);
        initViews();
    }

    public PlayerQualitySetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        FrameLayout qualityView = (FrameLayout) LayoutInflater.from(getContext())
            .inflate(R.layout.tme_player_quality_view, this, true);

        // Tapping anywhere on the panel outside a row closes it immediately.
        qualityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideImmediately();
            }
        });
        mListView = qualityView.findViewById(R.id.list_layout);
        initAdapter();
    }

    private void initAdapter() {
        mQualityAdapter = new LinearLayoutAdapter<TVChannel.StreamInfo>(mStreamInfoList, mListView) {
            @Override
            public View getView(View convertView, int position, final TVChannel.StreamInfo streamInfo) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(PlayerQualitySetView.this.getContext())
                        .inflate(R.layout.tme_player_quality_item, mListView, false);
                }
                // Rows without a definition keep the inflated item's default content and get no
                // click handlers, so they cannot be selected.
                if (streamInfo == null || TextUtils.isEmpty(streamInfo.definition)) {
                    return convertView;
                }
                // Only the first row shows the top divider.
                convertView.findViewById(R.id.top_line).setVisibility(position == 0 ? VISIBLE : GONE);
                TextView qualityTextView = (TextView) convertView.findViewById(R.id.txt_content);
                qualityTextView.setText(streamInfo.name);

                TMETabView tabView = convertView.findViewById(R.id.img_select);
                tabView.setCheck(mCurrentStreamInfo != null
                    && mCurrentStreamInfo.definition != null
                    && mCurrentStreamInfo.definition.equals(streamInfo.definition));

                tabView.setOnCheckChangeListener(new TMETabView.OnCheckChangeListener() {
                    @Override
                    public void onCheckedChanged(int index, boolean isChecked) {
                        if (isChecked) {
                            // The panel starts hiding 500 ms later, so the new check state stays
                            // visible briefly before it closes.
                            hide();
                            select(streamInfo);
                        }
                    }
                });
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hide();
                        select(streamInfo);
                    }
                });
                return convertView;
            }
        };
    }

    public void show() {
        setVisibility(VISIBLE);
        if (mQualityCallback != null) {
            mQualityCallback.show();
        }
    }

    public void hideImmediately() {
        hide(0);
    }

    public void hide() {
        hide(500);
    }

    /**
     * The callback's hide() runs at once, even when the view itself disappears only after the
     * delay.
     */
    private void hide(long delay) {
        if (delay > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }, delay);
        } else {
            setVisibility(GONE);
        }
        if (mQualityCallback != null) {
            mQualityCallback.hide();
        }
    }

    private void select(TVChannel.StreamInfo qualityTypeName) {
        // Picking the definition that is already selected does nothing. No preference is saved and
        // no callback is made, which avoids reloading the same stream.
        if (mCurrentStreamInfo != null
            && mCurrentStreamInfo.definition != null
            && mCurrentStreamInfo.definition.equals(qualityTypeName.definition)) return;
        mCurrentStreamInfo = qualityTypeName;
        // The chosen definition is saved before the callback, so it is remembered even if the
        // callback fails.
        UserInfoPref.saveLiveQuality(qualityTypeName.definition);
        if (mQualityCallback != null) {
            mQualityCallback.quality(qualityTypeName);
        }
        // Rebinding moves the check mark to the new selection, since each row compares its
        // definition with mCurrentStreamInfo.
        mQualityAdapter.notifyDataSetChanged();
    }

    /**
     * The list is copied into the adapter's own backing list. A null list is not accepted by
     * addAll.
     */
    public void setStreamInfo(List<TVChannel.StreamInfo> streamInfoList, TVChannel.StreamInfo currentStreamInfo) {
        mCurrentStreamInfo = currentStreamInfo;
        mStreamInfoList.clear();
        mStreamInfoList.addAll(streamInfoList);
        mQualityAdapter.notifyDataSetChanged();
    }

    public void setQualityCallback(QualityCallback mQualityCallback) {
        this.mQualityCallback = mQualityCallback;
    }

    public interface QualityCallback {
        void quality(TVChannel.StreamInfo streamInfo);
        void show();
        void hide();
    }
}
