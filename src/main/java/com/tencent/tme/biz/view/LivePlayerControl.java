/*
 * Builds and drives the on-video controls of a live player: it stacks overlays into the player's
 * control FrameLayout and sends switch and click events on to the player, the danmu view and the
 * panels. The constructor adds danmu, quality panel, danmu settings, bottom bar and hot word panel
 * in that order, so later ones draw on top, then hands the layout to PlayerSystemSettingView with
 * a gesture listener. The bottom bar hides itself 5 seconds after being shown, and single taps
 * toggle it. Each panel reports opening and closing through setSettingPanelState, which passes the
 * current screen mode to the PlayControlCallback.
 */
package com.tencent.tme.biz.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.common.UserInfoPref;
import com.tencent.tme.biz.repo.model.ChatMsgBean;
import com.tencent.tme.biz.repo.model.TVChannel;
import com.tencent.tme.biz.report.ReportManager;
import com.tencent.tme.biz.tools.AnimationUtil;
import com.tencent.tme.biz.tools.NoDoubleClickUtils;
import com.tencent.tme.biz.tools.ToastUtil;
import com.tencent.tme.biz.view.base.TMEImageView;
import com.tencent.tme.biz.view.base.TMESwitchView;
import com.tencent.tme.biz.view.danmu.DanmuSettingView;
import com.tencent.tme.biz.view.danmu.DanmuView;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.thread.MainTools;
import com.tencent.tme.tools.NetUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements both listener interfaces so every switch and clickable control in the bottom bar
 * reports here, and each handler branches on the view id.
 */
public class LivePlayerControl implements TMESwitchView.OnCheckChangeListener, View.OnClickListener {

    private final Context mContext;
    private final FrameLayout mPlayerControlLayout;
    private final LivePlayerWrapper mPlayer;

    private DanmuView mDanmuView;

    private TMESwitchView mPlayButton; // 暂停播放
    private TMESwitchView mScaleButton; // 全屏，缩小按钮

    private TextView mEditorView;
    private View mEditorLayout;
    private TextView mQualityTextView; // 清晰度

    private View mBottomPlayControl;
    private PlayerQualitySetView mPlayerQualitySetView;
    private DanmuSettingView mDanmuSettingView;
    private HotWordView mHotWordView;

    /**
     * Changed only in switchScreenMode, and only when a PlayControlCallback is registered; it is
     * passed with bar and panel callbacks and in reports.
     */
    private boolean isFullScreen = false; // 是否是全屏模式

    public LivePlayerControl(LivePlayerWrapper player) {
        mPlayerControlLayout = player.getControlLayout();
        mContext = mPlayerControlLayout.getContext();
        mPlayer = player;

        // 播放状态监听
        mPlayer.setPlayerListener(new LivePlayerWrapper.PlayerListener() {
            @Override
            public void play() {
                if (mPlayButton != null) {
                    mPlayButton.setCheck(false, false);
                }
            }

            @Override
            public void stop() {
            }
        });
        
        // Must run before addBottomPlayControl, whose setup calls setDanmuVisible and the settings
        // callbacks use mDanmuView; setDanmuVisible returns early while it is null.
        addDanmu();

        addPlayerQualitySetting();
        
        addDanmuSetting();
        
        // Added after the panels, so the bar draws above them.
        addBottomPlayControl(); // 底层播放控制界面
        
        addHotWordListLayout(); // 热词选择列表
        
        addSystemSettingLayout(); // 手势设置
    }

    /**
     * 添加底部播放控制条
     */
    private void addBottomPlayControl() {
        mBottomPlayControl = LayoutInflater.from(mContext).inflate(R.layout.tme_play_bottom_control_bar, null);
        LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.gravity = Gravity.BOTTOM;
        mPlayerControlLayout.addView(mBottomPlayControl, bottomLayoutParams);

        mScaleButton = (TMESwitchView) mBottomPlayControl.findViewById(R.id.scale_btn);
        mScaleButton.setOnCheckChangeListener(this);
        mPlayButton = (TMESwitchView) mBottomPlayControl.findViewById(R.id.play_btn);
        mPlayButton.setOnCheckChangeListener(this);

        mEditorLayout = mBottomPlayControl.findViewById(R.id.edit_layout);
        mEditorView = (TextView) mBottomPlayControl.findViewById(R.id.edit_text);
        mEditorView.setOnClickListener(this);
        TMESwitchView danmuSwitch = (TMESwitchView) mBottomPlayControl.findViewById(R.id.danmu_switch);
        // The stored preference defaults to true; it sets the switch, is reported and is applied
        // at once.
        boolean isSwitch = UserInfoPref.getLiveDanmuShow(true);
        danmuSwitch.setCheck(isSwitch);
        ReportManager.getInstance().report("UserDanmaSwitch", isSwitch ? "1" : "0");
        setDanmuVisible(isSwitch);
        danmuSwitch.setOnCheckChangeListener(this);

        TMEImageView settingBtn = (TMEImageView) mBottomPlayControl.findViewById(R.id.setting_btn);
        settingBtn.setOnClickListener(this);

        // The global danmuVisible flag can hide both the switch and the settings button and force
        // danmu off, without changing the stored preference.
        if(Globals.getGlobalConfigSafe().danmuVisible) {
            danmuSwitch.setVisibility(View.VISIBLE);
            settingBtn.setVisibility(View.VISIBLE);
            setDanmuVisible(isSwitch);
        } else {
            danmuSwitch.setVisibility(View.GONE);
            settingBtn.setVisibility(View.GONE);
            setDanmuVisible(false);
        }

        mQualityTextView = (TextView) mBottomPlayControl.findViewById(R.id.txt_quality); // 清晰度按钮
        mQualityTextView.setOnClickListener(this);
        mBottomPlayControl.findViewById(R.id.edit_hot).setOnClickListener(this);
        // The bar starts visible and begins its 5-second countdown.
        showPlayControlVisible();
    }

    /**
     * 添加视频清晰度设置控件
     */
    private void addPlayerQualitySetting() {
        mPlayerQualitySetView = new PlayerQualitySetView(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPlayerControlLayout.addView(mPlayerQualitySetView, layoutParams);
        mPlayerQualitySetView.setQualityCallback(new PlayerQualitySetView.QualityCallback() {
            @Override
            public void quality(TVChannel.StreamInfo streamInfo) {
                // Reported before setQuality, so reportQualitySetting still reads the stream that
                // was playing before the change.
                reportQualitySetting(streamInfo.definition);
                mPlayer.setQuality(streamInfo); // 设置直播画质
                setQualityView(streamInfo); // 设置清晰度显示
            }

            @Override
            public void show() {
                setSettingPanelState(true);
            }

            @Override
            public void hide() {
                setSettingPanelState(false);
            }
        });
        // The panel starts hidden.
        mPlayerQualitySetView.hideImmediately(); // 初始化隐藏设置面板
    }

    /** 添加弹幕设置 */
    private void addDanmuSetting() {
        mDanmuSettingView = new DanmuSettingView(mContext);
        // These callbacks write straight to mDanmuView, which addDanmu created earlier in the
        // constructor.
        mDanmuSettingView.setSettingCallback(new DanmuSettingView.SettingCallBack(){

            @Override
            public void showType(int type) {
                mDanmuView.setShowType(type);
            }

            @Override
            public void size(int size) {
                mDanmuView.setSize(size);
            }

            @Override
            public void alpha(int alpha) {
                mDanmuView.setAlpha(alpha);
            }

            @Override
            public void show() {
                setSettingPanelState(true);
            }

            @Override
            public void hide() {
                setSettingPanelState(false);
            }
        });
        mPlayerControlLayout.addView(mDanmuSettingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Starts hidden.
        mDanmuSettingView.hide();
    }

    private void reportQualitySetting(String definition) {
        // Falls back to "0" when no stream is playing yet.
        String curDef = mPlayer.getCurrentStreamInfo() != null ? mPlayer.getCurrentStreamInfo().definition : "0";
        ReportManager.getInstance().report("DefinitionSelectInfo", definition, NetUtils.getReportNetworkType(mContext), curDef);
    }

    /**
     * 添加弹幕
     */
    private void addDanmu() {
        mDanmuView = new DanmuView(mContext);
        LayoutParams danmuLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Reserves the tme_video_bottom_height dimension at the bottom so danmu stay clear of that
        // strip.
        danmuLayoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.tme_video_bottom_height);
        mPlayerControlLayout.addView(mDanmuView, danmuLayoutParams);
    }

    /** 根据全屏模式设置弹幕在视频中的位置 */
    private void setDanmuLayout(boolean isFullScreen) {
        if (mDanmuView != null) {
            // Top margin is 0 in half screen and tme_video_top_height in full screen; the params
            // object is changed in place before switchScreen is called.
            int topMargin = 0;
            if (isFullScreen) {
                topMargin = (int) mContext.getResources().getDimension(R.dimen.tme_video_top_height);
            }
            FrameLayout.LayoutParams danmuLayoutParams = (FrameLayout.LayoutParams) mDanmuView.getLayoutParams();
            danmuLayoutParams.topMargin = topMargin;
            mDanmuView.switchScreen(isFullScreen);
        }
    }

    private void addHotWordListLayout() {
        mHotWordView = new HotWordView(mContext);
        mHotWordView.setCallback(new HotWordView.Callback() {
            @Override
            public void show() {
                setSettingPanelState(true);
            }

            @Override
            public void hide() {
                setSettingPanelState(false);
            }
        });
        mPlayerControlLayout.addView(mHotWordView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Set to full-screen style before the refresh so the rows built by the refresh use it;
        // this class never switches it back.
        mHotWordView.setFullScreen(true);
        mHotWordView.refreshHotWordList();
        // hide fires the callback, but no PlayControlCallback can be set yet inside the
        // constructor, so nothing is reported.
        mHotWordView.hide();
    }

    private void addSystemSettingLayout() {
        // The object is not kept; its gestures drive the controls, a single tap toggling the bar
        // and a double tap flipping the scale switch.
        new PlayerSystemSettingView(mPlayerControlLayout, mPlayer.getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                setBottomControlState();
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScaleButton != null) {
                    // Flips the scale switch against the current mode instead of calling
                    // switchScreenMode directly.
                    mScaleButton.setCheck(!isFullScreen);
                }
                return super.onDoubleTap(e);
            }
        });
    }

    /**
     * 切换全屏和半屏模式
     */
    private void switchScreenMode(boolean isFullScreen) {
        // The danmu layout always follows the requested mode, but isFullScreen, the zoom callbacks
        // and the editor row change only when a callback is registered.
        setDanmuLayout(isFullScreen); // 设置弹幕界面
        // 屏幕模式切换通知
        if (mPlayControlCallback != null) {
            if (isFullScreen) {
                mPlayControlCallback.zoomIn();
                this.isFullScreen = true;
                if (null != mEditorLayout) {
                    // The editor row shows only in full screen; INVISIBLE in half screen keeps its
                    // space in the layout.
                    mEditorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mPlayControlCallback.zoomOut();
                this.isFullScreen = false;
                if (null != mEditorLayout) {
                    mEditorLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void updateEnterRoomConfig(){
        if (mHotWordView != null) {
            mHotWordView.refreshHotWordList();
        }
    }

    public void setQuality(List<TVChannel.StreamInfo> streamInfoList, TVChannel.StreamInfo curStreamInfo) {
        setQualityView(curStreamInfo);
        mPlayerQualitySetView.setStreamInfo(streamInfoList, curStreamInfo);
    }

    /** 设置当前清晰度显示信息 **/
    private void setQualityView(TVChannel.StreamInfo streamInfo) {
        // A null stream leaves the label unchanged.
        if (streamInfo != null && mQualityTextView != null) {
            mQualityTextView.setText(streamInfo.name);
        }
    }

    /**
     * 打开关闭弹幕
     */
    private void setDanmuVisible(boolean open) {
        // Each call that gets past the null check shows a toast, including calls made during
        // setup.
        if (mDanmuView == null) {
            return;
        }
        if (open) {
            mDanmuView.show();
            ToastUtil.showToVideo(mContext.getString(R.string.tme_danmu_open));
        } else {
            mDanmuView.hide();
            ToastUtil.showToVideo(mContext.getString(R.string.tme_danmu_closed));
        }
    }

    /**
     * 显示或隐藏底层播放控制条
     */
    private void setBottomControlState() {
        // A GONE bar is shown; a VISIBLE or INVISIBLE bar is dismissed.
        if (mBottomPlayControl != null && mBottomPlayControl.getVisibility() != View.GONE) {
            dismissBottomPlayControl();
        } else {
            showBottomPlayControl();
        }
    }

    /**
     * 显示底层播放控制条，5秒后自动隐藏
     */
    private void showPlayControlVisible() {
        mBottomPlayControl.setVisibility(View.VISIBLE);
        // Removing the pending run first means repeated shows restart the 5000 ms timer rather
        // than queueing several dismissals.
        MainTools.getInstance().removeCallbacks(mDismissPlayControlRun);
        MainTools.getInstance().postDelayed(mDismissPlayControlRun, 5000);
    }

    /**
     * 显示底层播放控制条, 使用位移作动画
     */
    private void showBottomPlayControl() {
        if (mBottomPlayControl != null) {
            showPlayControlVisible();
            // AnimationUtil may return null, in which case the bar just appears without animation.
            Animation animation = AnimationUtil.bottomIn(mContext);
            if (animation != null) {
                mBottomPlayControl.startAnimation(animation);
            }
            if(mPlayControlCallback != null) {
                mPlayControlCallback.bottomIn(isFullScreen);
            }
        }
    }

    /**
     * 隐藏底层播放控制条
     */
    private void dismissBottomPlayControl() {
        // A bar that is already GONE is left alone and bottomOut is not sent, which also makes a
        // late timer run harmless.
        if (mBottomPlayControl != null && mBottomPlayControl.getVisibility() != View.GONE) {
            Animation animation = AnimationUtil.bottomOut(mContext, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (mBottomPlayControl != null) {
                        // Visibility turns GONE only when the animation ends, so until then the
                        // guards still treat the bar as shown.
                        mBottomPlayControl.setVisibility(View.GONE);
                    }
                }

            });
            if (animation != null) {
                mBottomPlayControl.startAnimation(animation);
            } else {
                // With no animation the bar is hidden at once.
                if (mBottomPlayControl != null) {
                    mBottomPlayControl.setVisibility(View.GONE);
                }
            }

            if(mPlayControlCallback != null) {
                mPlayControlCallback.bottomOut(isFullScreen);
            }
        }
    }

    // 设置输入框文字
    public void setEditText(String text) {
        if (mEditorView != null) {
            mEditorView.setText(text);
        }
    }

    public void addDanmuMsg(ChatMsgBean chatMsgBean) {
        if (mDanmuView != null) {
            mDanmuView.addMsg(chatMsgBean);
        }
    }

    public void addDanmuMsgList(LinkedList<ChatMsgBean> chatMsgBeanList) {
        if (mDanmuView != null) {
            // Messages are added one by one in list order.
            for (ChatMsgBean chatMsgBean : chatMsgBeanList) {
                mDanmuView.addMsg(chatMsgBean);
            }
        }
    }

    /**
     * 延时隐藏底层播放控制条
     */
    private final Runnable mDismissPlayControlRun = new Runnable() {
        @Override
        public void run() {
            dismissBottomPlayControl();
        }
    };

    @Override
    public void onCheckedChanged(int id, boolean redColor) {
        // redColor is the switch's new checked state; for scale_btn, checked means full screen.
        if (id == R.id.scale_btn) { // 全屏缩小
            switchScreenMode(redColor);
        } else if (id == R.id.play_btn) { // 播放暂停切换
            // Checked means paused; the pause report sends "2" in full screen and "1" in half
            // screen.
            if (redColor) {
                mPlayer.pause();
                ReportManager.getInstance().report("PlayPauseWarn", isFullScreen ? "2":"1"); // 暂停
            } else {
                mPlayer.resume();
            }
            dismissBottomPlayControl();
        } else if (id == R.id.danmu_switch) { // 弹幕开关
            setDanmuVisible(redColor);
            // Saved so the next construction reads it back when it builds the bottom bar.
            UserInfoPref.saveLiveDanmuShow(redColor);
            ReportManager.getInstance().report("WordFlowSwitchInfo", redColor ? "1":"0");
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any branch runs.
        if(NoDoubleClickUtils.isDoubleClick()){
            return;
        }
        int id = v.getId();
        if (id == R.id.edit_text) {
            String text = mEditorView.getText().toString();
            // A new editor is built on each click, and its popup is checked before showing it.
            ChatEditorView editorView = new ChatEditorView(mContext);
            if (editorView.popWindow.isShowing()) {
                return;
            }
            if (!TextUtils.isEmpty(text)) {
                editorView.show(mEditorView, text);
            } else {
                editorView.show(mEditorView, "");
            }
            // The bar's text is cleared once its contents have been handed to the editor.
            setEditText(null);
        }else if (id == R.id.setting_btn) {
            if (mDanmuSettingView != null) {
                mDanmuSettingView.show();
            }
            // Opening any panel also hides the bottom bar.
            dismissBottomPlayControl();
            ReportManager.getInstance().report("TVWordBarrageSetting", "3");
        } else if (id == R.id.txt_quality) {
            if (mPlayerQualitySetView != null) {
                mPlayerQualitySetView.show();
            }
            dismissBottomPlayControl();
        } else if (id == R.id.edit_hot) {
            if (mHotWordView != null) {
                mHotWordView.show();
            }
            ReportManager.getInstance().report("CheckLatestChanInfo", "1");
            dismissBottomPlayControl();
        }
    }

    public void release(){
        if (mDanmuView != null){
            mDanmuView.destroy();
        }
        // Drops a pending auto-hide so dismissBottomPlayControl does not run after release.
        MainTools.getInstance().removeCallbacks(mDismissPlayControlRun);
    }

    public void onPause() {
        if (mDanmuView != null) {
            mDanmuView.pause();
        }
    }

    public void onResume() {
        if (mDanmuView != null) {
            mDanmuView.resume();
        }
    }

    /**
     * Stays null until set, and every use checks for null first.
     */
    private PlayControlCallback mPlayControlCallback;

    public void setPlayControlCallback(PlayControlCallback playControlCallback) {
        mPlayControlCallback = playControlCallback;
    }

    /**
     * 底部缩小模式放大、全屏模式缩小、控制条隐藏显示、设置面板状态的回调
     */
    public interface PlayControlCallback {
        void zoomIn();
        void zoomOut();
        void bottomIn(boolean isFullScreen);
        void bottomOut(boolean isFullScreen);
        void settingState(boolean isFullScreen, boolean isVisible);
    }

    /**
     * Sends the current screen mode along with the panel's visibility; without a callback it does
     * nothing.
     */
    private void setSettingPanelState(boolean isVisible) {
        if (mPlayControlCallback != null) {
            mPlayControlCallback.settingState(isFullScreen, isVisible);
        }
    }
}
