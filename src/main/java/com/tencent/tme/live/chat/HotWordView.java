/*
 * Shows a list of hot words over a gradient background. A tap on the root hides the view and
 * notifies WordCallback.onDismiss, but only while the view is clickable. setFullScreen decides
 * that clickability and also moves the list to the right or the left, each side with its own
 * gradient colors.
 */
package com.tencent.tme.live.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tencent.tme.live.adapter.CommonListAdapter;
import com.tencent.tme.live.framework.view.base.LinearGradientView;
import com.tencent.tme.live.bean.HotWord;
import com.tencent.tme.live.chatview.HotWordAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotWordView extends FrameLayout {
    public Context context;
    public boolean fullScreen = false;
    public LinearGradientView containerBg;
    public ListView wordList;

    public CommonListAdapter<HotWord> adapter;

    public final List<HotWord> words = new ArrayList<>();

    public HotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void initViews(Context context) {
        // Kept for the color lookups in setFullScreen.
        this.context = context;
        // The listener makes the view clickable at first; setFullScreen later sets clickability
        // from its flag.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.tme_chat_hotword_list, this);
        containerBg = contentView.findViewById(R.id.container_bg);
        wordList = contentView.findViewById(R.id.list_word);

        adapter = new HotWordAdapter(this, getContext(), words, R.layout.tme_item_hotword_view);
        wordList.setAdapter(adapter);
    }


    public interface WordCallback {
        public void onDismiss();
    }

    public WordCallback callback;

    public void setCallback(WordCallback callback) {
        this.callback = callback;
    }


    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        setClickable(fullScreen);
        // The cast needs the list's parent to give it FrameLayout params. The gravity is changed
        // in place with no setLayoutParams call, so the move shows on the next layout pass.
        LayoutParams layoutParams = (LayoutParams) wordList.getLayoutParams();
        if (fullScreen) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            // Full screen and half screen use different color resource pairs and different
            // gradient coordinates.
            containerBg.updateGradient(
                    context.getResources().getColor(R.color.tme_setting_start_color),
                    context.getResources().getColor(R.color.tme_setting_end_color),
                    0.3f, 0f, 0.7f, 0f
            );
        } else {
            containerBg.updateGradient(
                    context.getResources().getColor(R.color.tme_setting_half_start_color),
                    context.getResources().getColor(R.color.tme_setting_half_end_color),
                    0f, 0f, 0f, 1f
            );
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
    }
}
