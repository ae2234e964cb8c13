/*
 * Overlay panel for picking a stream quality. A QualityListAdapter is built over the streams list
 * and parentLayout, and a tap on the inflated backdrop hides the panel at once. applyQuality
 * records a new choice, stores its definition in live preferences, tells the callback and
 * refreshes the rows. show and hideAfter switch visibility and notify the callback's show or hide.
 */
package com.tencent.tme.live.room2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.overlay.QualityListAdapter;
import com.tencent.tme.live.util3.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerQualitySetView extends FrameLayout {
    private String TAG = "PlayerQualitySetView";

    public LinearLayout parentLayout;
    public QualityListAdapter adapter;
    public RoomList.StreamSelector currentStream;
    public QualityCallback qualityCallback;

    /**
     * Final, so the list handed to the adapter stays the same object for the life of the view.
     */
    public final List<RoomList.StreamSelector> streams = new ArrayList<>();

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

        qualityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAfter(0);
            }
        });
        parentLayout = qualityView.findViewById(R.id.list_layout);
        adapter = new QualityListAdapter(this, streams, parentLayout);
    }

    public void show() {
        setVisibility(VISIBLE);
        if (qualityCallback != null) {
            qualityCallback.show();
        }
    }

    /**
     * The callback's hide() runs at once even when hiding is delayed. Example: hideAfter(300)
     * notifies immediately and turns GONE 300 ms later.
     */
    public void hideAfter(long delay) {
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
        if (qualityCallback != null) {
            qualityCallback.hide();
        }
    }

    /**
     * Picking the definition that is already current returns early, with no save, callback or
     * refresh. A null current definition never matches, so the new stream is always applied.
     */
    public static void applyQuality(PlayerQualitySetView view, RoomList.StreamSelector stream) {
        if (view.currentStream != null
            && view.currentStream.definition != null
            && view.currentStream.definition.equals(stream.definition)) return;
        view.currentStream = stream;
        CommonUtils.putLivePrefString(CommonUtils.buildCacheKey("live_quality"), stream.definition);
        if (view.qualityCallback != null) {
            view.qualityCallback.quality(stream);
        }
        // Rebinding moves the check mark to the new selection, since each row compares its
        // definition with currentStream.
        view.adapter.refresh();
    }

    public void setQualityCallback(QualityCallback qualityCallback) {
        this.qualityCallback = qualityCallback;
    }

    public interface QualityCallback {
        void quality(RoomList.StreamSelector stream);
        void show();
        void hide();
    }
}
