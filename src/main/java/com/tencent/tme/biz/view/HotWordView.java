/*
 * Shows a full-size overlay with a vertical list of hot words over a gradient background, and
 * sends the tapped word as a room chat message. init adds the background, then a vertical
 * LinearLayout, and binds an adapter to mHotWordList. refreshHotWordList copies the global
 * config's list into that shared list and tells the adapter to rebuild. setFullScreen changes
 * alignment, gradient and tap-to-dismiss, and getView reads the same flag when it binds a row.
 * show and hide toggle visibility and forward to the optional Callback.
 */
package com.tencent.tme.biz.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.repo.HttpRepos;
import com.tencent.tme.biz.repo.model.HotWord;
import com.tencent.tme.biz.report.ReportManager;
import com.tencent.tme.biz.tools.NoDoubleClickUtils;
import com.tencent.tme.biz.view.adapter.LinearLayoutAdapter;
import com.tencent.tme.biz.view.base.LinearGradientView;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.tools.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class HotWordView extends FrameLayout {

    private final String TAG = "HotWordView";

    /**
     * Shared with the adapter and changed only in place, so the adapter keeps seeing the same list
     * instance.
     */
    private final List<HotWord> mHotWordList = new ArrayList<>();
    private LinearLayoutAdapter<HotWord> mHotWordAdapter;

    private Context mContext;

    private LinearLayout mLinearLayout;
    private LinearGradientView mBgView;

    private Callback mCallback;

    /**
     * Read by setFullScreen and by getView for each bound row, and sent in reports as "1" for full
     * screen or "0" otherwise.
     */
    private boolean isFullScreen = false;

    public HotWordView(Context context) {
        super(context);
        init(context);
    }

    public HotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        // A tap on the overlay outside a row dismisses it; setFullScreen later turns clickability
        // on or off.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        mBgView = new LinearGradientView(context);
        // Added first so the gradient draws beneath the list.
        addView(mBgView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // WRAP_CONTENT keeps the list narrow, and setFullScreen later pins it to the right or left
        // edge.
        addView(mLinearLayout, layoutParams);
        initAdapter();
    }

    private void initAdapter() {
        mHotWordAdapter = new LinearLayoutAdapter<HotWord>(mHotWordList,mLinearLayout) {
            @Override
            public View getView(View convertView, int position, final HotWord hotWord) {
                // Reuses the given row view when there is one and inflates a new one without a
                // parent otherwise.
                if (convertView == null) {
                    convertView = LayoutInflater.from(HotWordView.this.getContext()).inflate(R.layout.tme_item_hotword_view, null);
                }
                // A null or nameless entry returns the view untouched, so a reused view keeps the
                // text and listener it had before.
                if (null == hotWord || TextUtils.isEmpty(hotWord.name)) {
                    return convertView;
                }

                TextView textView = (TextView) convertView.findViewById(R.id.hotword_context);
                textView.setText(hotWord.name);

                if (isFullScreen) {
                    textView.setGravity(Gravity.RIGHT);
                    textView.setTextSize(11);
                    // Full screen gives right-aligned 11sp text with the dimen padding on top,
                    // right and bottom and none on the left.
                    int fullLargeMarginHalf = (int)HotWordView.this.getContext().getResources().getDimension(R.dimen.tme_setting_right_margin);
                    textView.setPadding(0, fullLargeMarginHalf, fullLargeMarginHalf, fullLargeMarginHalf);
                } else {
                    textView.setGravity(Gravity.LEFT);
                    textView.setTextSize(10);
                    int HalfMarginHalf = (int)HotWordView.this.getContext().getResources().getDimension(R.dimen.tme_hotword_list_half_margin);
                    // Half screen gives left-aligned 10sp text with 8dp, converted to pixels, as
                    // the left padding.
                    textView.setPadding(DeviceUtils.dip2px(mContext,8), HalfMarginHalf, HalfMarginHalf, HalfMarginHalf);
                }

                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The word is sent only when isChatNormal passes, but the panel hides in
                        // either case.
                        if (NoDoubleClickUtils.isChatNormal(view.getContext()) ) {
                            HttpRepos.sendRoomChat(view.getContext(), hotWord.name, room_chatmsg.MsgType.kMsgTypeHotWord.getValue(), hotWord.id, msg -> {
                                        // An empty result from sendRoomChat is taken as success
                                        // and reported with the word id and the screen flag.
                                        if(TextUtils.isEmpty(msg)){
                                            ReportManager.getInstance().report("TVWordBarrageHotWordSend",  String.valueOf(hotWord.id), isFullScreen ? "1":"0");
                                        }
                                    });
                        }
                        HotWordView.this.hide();
                    }
                });
                return convertView;

            }
        } ;
    }

    public void setFullScreen(boolean isFull) {
        isFullScreen = isFull;
        // In half screen the view is not clickable, so a tap on the empty overlay area does not
        // reach the hide listener set in init.
        this.setClickable(isFullScreen);

        // The existing LayoutParams object is changed in place.
        LayoutParams layoutParams = (LayoutParams)mLinearLayout.getLayoutParams();
        if (isFullScreen) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            mBgView.setColor(mContext.getResources().getColor(R.color.tme_setting_start_color), mContext.getResources().getColor(R.color.tme_setting_end_color), 0.3f, 0, 0.7f, 0);
        }
        else {
            mBgView.setColor(mContext.getResources().getColor(R.color.tme_setting_half_start_color), mContext.getResources().getColor(R.color.tme_setting_half_end_color), 0, 0, 0, 1);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        }
    }

    public void refreshHotWordList() {
        List<HotWord> hotWordList = Globals.getGlobalConfigSafe().hotWordList;
        // A null or empty config list leaves the current rows as they are.
        if (hotWordList == null || hotWordList.isEmpty()) {
            return;
        }
        mHotWordList.clear();
        mHotWordList.addAll(hotWordList);
        mHotWordAdapter.notifyDataSetChanged();
    }

    public void hide() {
        setVisibility(GONE);
        if(mCallback != null) {
            mCallback.hide();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        if (mCallback != null) {
            mCallback.show();
        }
        // Each opening of the panel is reported, tagged with the current screen mode.
        ReportManager.getInstance().report("TVWordBarragePanelClick", isFullScreen ? "1":"0");
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Notified after the visibility change, from show and from hide.
     */
    public interface Callback {
        void show();
        void hide();
    }
}
