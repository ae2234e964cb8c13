/*
 * Shows the treasure-box dialog: one row per box with its icon, interval and claim state, plus a
 * progress bar and a short-lived toast. Taps on a row go to handleReceiveEvent, which sends the
 * claim request, marks the box received on success and redraws the rows through the adapter; long
 * presses use the shared tipsPopup. The gradient title is the fallback when there is no background
 * image or the image fails to load. The entry view is told once every box is claimed.
 */
package com.tencent.tme.live.treasurebox;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.tme.live.adapter.BaseListAdapter;
import com.tencent.tme.live.chat2.ClickThrottle;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.dialog.BaseDialog;
import com.tencent.tme.live.framework.view.base.TMEBaseImageView;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tencent.tme.live.imageloader.SimpleImageLoadingListener;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.RedPacketBoxState;
import com.tencent.tme.live.reward.R;
import com.tencent.tme.live.reward.RewardEnterView;
import com.tencent.tme.live.reward.RewardProgress;
import com.tencent.tme.live.util2.NetworkUtil;

import java.text.DecimalFormat;
import java.util.List;

public class RewardBoxDialog extends BaseDialog {

    
    public static final int DEFAULT_BOX_INDEX = 0;
    public final RedPacketBoxState rewardInfo;
    public LinearLayout boxLayout;
    public RewardEnterView enterView;
    /**
     * Built in initBoxList over rewardInfo.boxes, so changing a box's recvState and then calling
     * notifyDataSetChanged is how rows are redrawn.
     */
    public BaseListAdapter<RedPacketBoxState.Box> adapter;
    /**
     * Hides the toast; showToast reposts this task so the toast disappears 2 seconds after the
     * latest message.
     */
    public final Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            if (RewardBoxDialog.this.toastView != null) {
                RewardBoxDialog.this.toastView.setVisibility(View.GONE);
            }
        }
    };
    public View titleBar;
    /**
     * Set by each long press on a box icon and dismissed on release; it is null until the first
     * press.
     */
    public PopupWindow tipsPopup;

    public final RewardProgress progressBar;
    public final TextView toastView;

    public RewardBoxDialog(RewardEnterView view, RedPacketBoxState rewardInfo) {
        super(view.getContext(), R.style.RewardDialog);
        setContentLayout(R.layout.tme_reward_dialog, null);
        this.enterView = view;
        this.rewardInfo = rewardInfo;
        titleBar = findViewById(R.id.title_bar);
        // Without a background URL the gradient title is drawn at once; otherwise the result of
        // the image load below decides.
        if (rewardInfo == null || TextUtils.isEmpty(rewardInfo.bgImgUrl)) {
            applyTitleGradient();
        }

        findViewById(R.id.img_closed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        FrameLayout dialogBg = findViewById(R.id.dialog_bg);
        // The background is requested at 640 x 360 dp, and a failed load or a null bitmap falls
        // back to the gradient title.
        ImageLoaderUtil.loadBackground(rewardInfo.bgImgUrl, CommonUtils.dpToPx(getContext(), 640.0f), CommonUtils.dpToPx(getContext(), 360.0f), dialogBg, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(loadedImage==null){
                    applyTitleGradient();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                applyTitleGradient();
            }
        });
        // Runs before progressBar and toastView are looked up, so both are still null while the
        // first rows are built.
        initBoxList();

        FrameLayout progressBg = findViewById(R.id.progress_bg);
        ImageLoaderUtil.setBackgroundFromRes(R.string.reward_bg_reward_progress, progressBg);
        progressBar = findViewById(R.id.progress);


        toastView = findViewById(R.id.text_toast);
        ImageLoaderUtil.setBackgroundFromRes(R.string.reward_bg_reward_receiver_success, toastView);
    }
    /**
     * Binds one box to a row inflated into boxLayout, and rewardDialog gives the row listeners
     * access to the dialog.
     */
    public class BoxListAdapter extends BaseListAdapter<RedPacketBoxState.Box> {

        public final RewardBoxDialog rewardDialog;

        public BoxListAdapter(RewardBoxDialog dialog, List<RedPacketBoxState.Box> data, LinearLayout parentView) {
            super(data, parentView);
            this.rewardDialog = dialog;
        }

        @Override
        public View getView(View convertView, int position, RedPacketBoxState.Box item) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(rewardDialog.getContext());
                convertView = inflater.inflate(R.layout.tme_reward_item, rewardDialog.boxLayout, false);
                TMEImageView imgBoxIcon = (TMEImageView) convertView.findViewById(R.id.img_box_icon);
                // Listeners are attached only when a row is first inflated, so a reused row keeps
                // the item it was created with.
                imgBoxIcon.setOnClickListener(new BoxClickListener(BoxListAdapter.this,item));
                imgBoxIcon.setOnTMELongClickListener(new BoxLongClickListener(BoxListAdapter.this,item));
            }

            TextView textBoxContent = (TextView) convertView.findViewById(R.id.text_box_content);
            TextView textBoxTime = (TextView) convertView.findViewById(R.id.text_time_content);
            TMEBaseImageView imgBoxBg = (TMEImageView) convertView.findViewById(R.id.img_box_bg);
            TMEBaseImageView imgBoxIcon = (TMEImageView) convertView.findViewById(R.id.img_box_icon);
            ImageView imgBoxIconCover = (ImageView) convertView.findViewById(R.id.img_box_icon_cover);

            imgBoxIcon.setUrl(item.giftUrl);

            // The interval is in seconds and is shown in its largest unit: 45 gives "45s", 120
            // gives "2min", 90 gives "1.5min", 7200 gives "2h" and 5400 gives "1.5h".
            String timeStr = "";
            if (item.activeInterval < 60) {
                timeStr = item.activeInterval + "s";
            } else if (item.activeInterval < 3600) {
                int restSeconds = item.activeInterval % 60;
                if (restSeconds > 0) {
                    // One decimal place, so 100 seconds shows "1.7min".
                    timeStr = new DecimalFormat("0.0").format(item.activeInterval / 60.0f) + "min";
                } else {
                    timeStr = item.activeInterval / 60 + "min";
                }
            } else {
                int restSeconds = item.activeInterval % 3600;
                if (restSeconds > 0) {
                    timeStr = new DecimalFormat("0.0").format(item.activeInterval / 3600.0f) + "h";
                } else {
                    timeStr = item.activeInterval / (3600) + "h";
                }
            }
            textBoxTime.setText(timeStr);
            Resources resources = rewardDialog.getContext().getResources();
            // State 1 shows the received label with the cover over the icon, state 2 shows the
            // receiving label on the highlighted background, and any other value shows a blank
            // label.
            if (item.recvState == 1) {
                textBoxContent.setText(R.string.tme_received);
                textBoxContent.setTextColor(resources.getColor(R.color.tme_reward_text_received_color));
                imgBoxBg.setLocalUri(R.string.reward_bg_reward_item);
                textBoxTime.setTextColor(resources.getColor(R.color.tme_reward_time_received_color));
                imgBoxIconCover.setVisibility(View.VISIBLE);
            } else if (item.recvState == 2) {
                textBoxContent.setText(R.string.tme_receiving);
                textBoxContent.setTextColor(resources.getColor(R.color.tme_reward_text_receiving_color));
                imgBoxBg.setLocalUri(R.string.reward_fg_reward_item);
                textBoxTime.setTextColor(resources.getColor(R.color.tme_reward_time_receiving_color));
                imgBoxIconCover.setVisibility(View.GONE);
            } else {
                textBoxContent.setText("");
                imgBoxBg.setLocalUri(R.string.reward_bg_reward_item);
                textBoxTime.setTextColor(resources.getColor(R.color.tme_reward_time_unreceive_color));
                imgBoxIconCover.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * @param box 领取宝箱
     */
    public final void handleReceiveEvent(RedPacketBoxState.Box box) {
        Log2.debugTagged("RewardDialog", "handleReceiveEvent box=" + box);
        // A claim goes ahead only past the double-tap throttle, while no request for this box is
        // in flight, and when the box's recvState is 2.
        if (ClickThrottle.isDoubleClick()) {
            return;
        }
        //上一个宝箱请求没有返回，不允许点击太快来请求下一个宝箱
        if (box.networking) {
            return;
        }
        if (box.recvState == 2) {
            if (NetworkUtil.isNetworkConnected(context)) {
                // Set before sending and cleared in the posted callback, so repeated taps on this
                // box are ignored until the answer arrives.
                box.networking = true;
                TreasureBoxApi.recvTreasureBox(box.id, (code, id) -> {
                    // Posting to boxLayout moves the handling onto the UI thread, where the flag,
                    // the toast and the rows are changed.
                    boxLayout.post(() -> {
                        box.networking = false;
                        // A code of 0 means success; the request layer passes -1 when the HTTP
                        // status is not 200, which shows here as the failure toast.
                        String successTip = getContext().getResources().getString(code == 0 ? R.string.tme_receive_success : R.string.tme_receive_failed);
                        showToast(successTip);
                        if (code == 0) {
                            // The server's box id is preferred, and without one the tapped box's
                            // id is used to find the entry to mark as received.
                            String receivedId = id == null ? box.id : (String) id;
                            //更新UI
                            for (RedPacketBoxState.Box boxItem : rewardInfo.boxes) {
                                if (boxItem.id.equals(receivedId)) {
                                    boxItem.recvState = 1;
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Also checked after a failure, so onAllReceived runs whenever the state
                        // reports every box claimed.
                        if (rewardInfo.allClaimed()) {
                            enterView.onAllReceived();
                        }
                    });
                });
            } else {
                //网络异常
                showToast(context.getResources().getString(R.string.tme_unnetwork_receive));
            }
        }
    }

    public final void showToast(String text) {
        toastView.setText(text);
        toastView.setVisibility(View.VISIBLE);
        // Dropping the pending hide first means a second message within 2 seconds stays up its own
        // full 2 seconds.
        toastView.removeCallbacks(hideToastTask);
        toastView.postDelayed(hideToastTask, 2000L);
    }

    public final void initBoxList() {
        // boxLayout is set before the adapter exists because getView inflates rows with it as the
        // parent.
        boxLayout = findViewById(R.id.box_layout);
        adapter = new BoxListAdapter(this, rewardInfo.boxes, boxLayout);
        // the rows are made here once; later changes refresh them
        adapter.notifyDataSetChanged();
    }

    public final void applyTitleGradient() {
        // A visible title bar marks the gradient as already applied, so the constructor and both
        // image callbacks can call this more than once.
        if(titleBar.getVisibility() == View.VISIBLE){
            return;
        }
        titleBar.setVisibility(View.VISIBLE);
        TextView txtTitle = findViewById(R.id.txt_title);
        float textSize = txtTitle.getPaint().getTextSize();
        // A vertical gradient over the text's height that runs from y = 0 to the text size and
        // clamps beyond that.
        Shader shader = new LinearGradient(
                0, 0, 0, textSize,
                Color.parseColor("#FFFEFD"), Color.parseColor("#FFD29E"),
                Shader.TileMode.CLAMP);
        txtTitle.getPaint().setShader(shader);
        txtTitle.invalidate();
    }
}
