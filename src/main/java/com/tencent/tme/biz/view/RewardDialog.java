/*
 * Shows a dialog of reward treasure boxes from a Reward model, with one row per box built by a
 * LinearLayoutAdapter. The background is loaded from bgUrl, and a title bar with gradient-tinted
 * text appears when there is no URL, the bitmap is null or loading fails. Tapping a claimable box
 * calls HttpRepos.recvTreasureBox, and the result is handled on the list view's thread: a toast is
 * shown, the model and rows are updated on success, and the entry view is told to finish once the
 * reward is finished. Holding a box icon shows a tip popup above it, which is dismissed on
 * release. The owner drives the progress bar and row refreshes through the two public methods.
 */
package com.tencent.tme.biz.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tme.biz.repo.HttpRepos;
import com.tencent.tme.biz.repo.model.Reward;
import com.tencent.tme.biz.report.ReportManager;
import com.tencent.tme.biz.tools.ImageLoaderUitl;
import com.tencent.tme.biz.tools.NoDoubleClickUtils;
import com.tencent.tme.biz.view.adapter.LinearLayoutAdapter;
import com.tencent.tme.biz.view.base.BaseDialog;
import com.tencent.tme.biz.view.base.BasePopWindow;
import com.tencent.tme.biz.view.base.TMEImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.tools.DeviceUtils;
import com.tencent.tme.tools.NetUtils;

class RewardDialog extends BaseDialog {

    private static final String TAG = "RewardDialog";
    private final Reward mReward;
    private View mTitleBar;
    private RewardEnterView mRewardEnterView;
    private final TextView mToastView;
    private final RewardProgress mRewardProgressView;
    private LinearLayout mListView;
    private LinearLayoutAdapter<Reward.Box> mBoxLinearLayoutAdapter;
    /**
     * The popup from the most recent long press; a new one replaces it on each press.
     */
    private BasePopWindow mTipsPopWindow;

    /**
     * Hides the receive toast; it is posted 2 seconds after each toast is shown.
     */
    private final Runnable dismissToastRun = new Runnable() {
        @Override
        public void run() {
            if (mToastView != null) {
                mToastView.setVisibility(View.GONE);
            }
        }
    };

    public RewardDialog(RewardEnterView rewardEnterView, Reward reward) {
        super(rewardEnterView.getContext(), R.style.RewardDialog);
        // The layout has to be set before any findViewById call in this constructor.
        setLayout(R.layout.tme_reward_dialog, null);
        mRewardEnterView = rewardEnterView;
        mReward = reward;
        mTitleBar = findViewById(R.id.title_bar);
        // 无背景图时，显示标题栏
        if (mReward == null || TextUtils.isEmpty(mReward.bgUrl)) {
            showTitleBar();
        }

        findViewById(R.id.img_closed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final FrameLayout bgLayout = findViewById(R.id.dialog_bg);
        // The image is requested at 640x360 dp; both failure paths fall back to the title bar, and
        // showTitleBar does nothing if the bar is already visible.
        ImageLoaderUitl.loadBackgroundUri(mReward.bgUrl,
                                          DeviceUtils.dip2px(getContext(), 640), DeviceUtils.dip2px(getContext(), 360),
                                          bgLayout, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage == null) {
                            showTitleBar();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        showTitleBar();
                    }
                });

        initBoxListLayout();

        final FrameLayout progressBgLayout = findViewById(R.id.progress_bg);
        ImageLoaderUitl.loadBackground(R.string.reward_bg_reward_progress, progressBgLayout);

        mRewardProgressView = findViewById(R.id.progress);
        mToastView = findViewById(R.id.text_toast);
        ImageLoaderUitl.loadBackground(R.string.reward_bg_reward_receiver_success, mToastView);
    }

    private void showTitleBar() {
        // 是否已经显示
        if (mTitleBar.getVisibility() == View.VISIBLE) {
            return;
        }
        mTitleBar.setVisibility(View.VISIBLE);
        TextView titleView = findViewById(R.id.txt_title);
        float textSize = titleView.getPaint().getTextSize();
        // A vertical gradient spanning one text-size height from the top; CLAMP keeps the end
        // colour for any pixels below that height.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, textSize,
                Color.parseColor("#FFFEFD"), Color.parseColor("#FFD29E"), Shader.TileMode.CLAMP);
        titleView.getPaint().setShader(mLinearGradient);
        titleView.invalidate();
    }

    private void initBoxListLayout() {
        mListView = findViewById(R.id.box_layout);
        // The adapter binds mReward.boxList into mListView and passes a previously built row as
        // convertView when one is available.
        mBoxLinearLayoutAdapter = new LinearLayoutAdapter<Reward.Box>(mReward.boxList, mListView) {
            @Override
            public View getView(View convertView, int position, final Reward.Box box) {
                // Click and long-press listeners are attached only when a row is first inflated,
                // while fillItemView runs on every call to restyle the row for the box's current
                // state.
                if (convertView == null) {
                    convertView = LayoutInflater.from(RewardDialog.this.getContext()).inflate(
                            R.layout.tme_reward_item, RewardDialog.this.mListView, false);
                    TMEImageView iconView = convertView.findViewById(R.id.img_box_icon);
                    iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleReceiveEvent(box);
                        }
                    });
                    iconView.setOnTMELongClickListener(new TMEImageView.OnTMELongClickListener() {
                        @Override
                        public boolean onStart(View v) {
                            // Returning true marks the long press as handled; releasing the finger
                            // calls onEnd, which closes the popup.
                            showTipPopWindow(v, box);
                            ReportManager.getInstance().report("BoxDetailClick", box.id);
                            return true;
                        }

                        @Override
                        public void onEnd(View v) {
                            dismissTipPopWindow();
                        }
                    });
                }
                fillItemView(convertView, box);
                return convertView;
            }
        };
    }

    private void handleReceiveEvent(Reward.Box box) {
        TMELog.d(TAG, "handleReceiveEvent box=" + box);
        // Taps that come too soon after the previous one are ignored.
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }

        // 判断是否正在执行接口
        if (box.isNetworking) {
            return;
        }

        // 2: 可领取
        if (box.recvState == 2) {
            // 判断网络状态，无网络时提示
            if (!NetUtils.isNetworkAvailable(context)) {
                showRecvToast(context.getResources().getString(R.string.tme_unnetwork_receive));
                return;
            }

            // Set before the request and cleared in its callback, so further taps on this box are
            // ignored while the request is pending.
            box.isNetworking = true;
            HttpRepos.recvTreasureBox(box.id, (code, data) -> {
                // The result is posted to the list view so the toast and row updates run on the UI
                // thread.
                mListView.post(() -> {
                    // 根据接口回包结果提示
                    box.isNetworking = false;
                    showRecvToast(getContext().getResources().getString(
                            code != 0 ? R.string.tme_receive_failed : R.string.tme_receive_success));

                    if (code == 0) {
                        // The response data, when present, is taken as the id of the box to mark;
                        // otherwise the tapped box's id is used.
                        String boxId = data == null ? box.id : ((String) data);
                        mReward.updateStateByBoxId(boxId);
                        mBoxLinearLayoutAdapter.updateDataSetChanged();
                    }

                    // Checked after every response, whether it succeeded or failed.
                    if (mReward.isFinished()) {
                        mRewardEnterView.finish();
                    }
                });
            });
        }
    }

    private void fillItemView(View convertView, Reward.Box box) {
        TextView textView = convertView.findViewById(R.id.text_box_content);
        TextView timeView = convertView.findViewById(R.id.text_time_content);
        TMEImageView bgView = convertView.findViewById(R.id.img_box_bg);
        TMEImageView iconView = convertView.findViewById(R.id.img_box_icon);
        ImageView iconCoverView = convertView.findViewById(R.id.img_box_icon_cover);
        iconView.setUrl(box.giftUrl);
        timeView.setText(box.getIntervalFormatStr());
        Resources resources = getContext().getResources();

        // 1: 已领取, 2: 可领取
        if (box.recvState == 1) {
            textView.setText(R.string.tme_received);
            textView.setTextColor(resources.getColor(R.color.tme_reward_text_received_color));
            bgView.setLocalUri(R.string.reward_bg_reward_item);
            timeView.setTextColor(resources.getColor(R.color.tme_reward_time_received_color));
            iconCoverView.setVisibility(View.VISIBLE);
        } else if (box.recvState == 2) {
            textView.setText(R.string.tme_receiving);
            textView.setTextColor(resources.getColor(R.color.tme_reward_text_receiving_color));
            bgView.setLocalUri(R.string.reward_fg_reward_item);
            timeView.setTextColor(resources.getColor(R.color.tme_reward_time_receiving_color));
            iconCoverView.setVisibility(View.GONE);
        } else {
            // Any other state shows no label and uses the not-yet-claimable time colour.
            textView.setText("");
            bgView.setLocalUri(R.string.reward_bg_reward_item);
            timeView.setTextColor(resources.getColor(R.color.tme_reward_time_unreceive_color));
            iconCoverView.setVisibility(View.GONE);
        }
    }

    private void showRecvToast(String text) {
        mToastView.setText(text);
        mToastView.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the 2-second timer when toasts arrive in quick
        // succession.
        mToastView.removeCallbacks(dismissToastRun);
        mToastView.postDelayed(dismissToastRun, 2000);
    }

    private static final int MAX_TIP_NUM = 50;

    private void showTipPopWindow(View view, Reward.Box box) {
        View covertView = LayoutInflater.from(view.getContext()).inflate(
                R.layout.tme_reward_tip_layout, null);
        TextView nameView = covertView.findViewById(R.id.text_tip_name);
        TextView contentView = covertView.findViewById(R.id.text_tip_content);
        nameView.setText(box.giftName);
        String tipContent = box.giftTip;
        // Long tips are cut to exactly MAX_TIP_NUM characters including the ellipsis; a
        // 60-character tip becomes its first 47 characters plus "...".
        if (tipContent != null && tipContent.length() > MAX_TIP_NUM) {
            tipContent = tipContent.substring(0, MAX_TIP_NUM - 3) + "...";
        }
        contentView.setText(tipContent);

        // Adding 0.5 before the int cast rounds the pixel size to the nearest whole pixel instead
        // of truncating it.
        float dp2px = 0.5f;
        int width = (int) (getContext().getResources().getDimension(
                R.dimen.tme_box_tips_w) + dp2px);
        int height = (int) (getContext().getResources().getDimension(
                R.dimen.tme_box_tips_h) + dp2px);

        Point translate = getTranslate(view, width, height);

        mTipsPopWindow = new BasePopWindow(covertView, width, height, false);
        // Not focusable, so the dialog keeps receiving touches and the release still reaches
        // onEnd; the transparent background lets the tip layout draw its own shape.
        mTipsPopWindow.setFocusable(false);
        mTipsPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mTipsPopWindow.showAtLocation(mListView, Gravity.NO_GRAVITY,
                                      translate.x, translate.y);
    }

    private Point getTranslate(View view, int tipWidth, int tipHeight) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int viewWidth = view.getWidth();
        // Centres the tip over the icon and places it 8 dp above it; an icon at x=300 that is 60
        // px wide, with a 200 px tip, gives x = 300 - 70 = 230.
        int x = location[0] - (tipWidth - viewWidth) / 2;
        int y = location[1] - tipHeight - DeviceUtils.dip2px(getContext(), 8);
        return new Point(x, y);
    }

    private void dismissTipPopWindow() {
        if (mTipsPopWindow != null) {
            mTipsPopWindow.dismiss();
        }
    }

    /**
     * Re-binds every row from the current box list, for when the reward model has been changed
     * elsewhere.
     */
    public void updateBoxListState() {
        mBoxLinearLayoutAdapter.updateDataSetChanged();
    }

    /**
     * Forwards the value to the progress view when the layout provides one.
     */
    public void setProgress(float progress) {
        if (mRewardProgressView != null) {
            mRewardProgressView.setProgress(progress);
        }
    }
}
