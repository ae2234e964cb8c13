/*
 * Drives the live-room player screen: it finds its views, builds the right-side panel and, unless
 * the global config disables the player, a player wrapper and control. It subscribes to the topics
 * in mEvents and reacts to each in onNotify. When first shown, it loads the channel list once over
 * HTTP, renders the first available room and builds a channel side bar. Rendering a room updates
 * the title, label and stream, and only when the room id changes does it fetch operation messages
 * and config and enter the room on the server session. Zoom callbacks from the player control
 * switch between full-screen and normal layouts, and activity lifecycle calls are forwarded to the
 * player and the reward view.
 */
package com.tencent.tme.biz.shatter;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.protocol.tme.expressmsg.RoomOnlineNumMsg;
import com.tencent.tme.biz.activities.TMELiveActivity;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.common.UserInfoPref;
import com.tencent.tme.biz.network.MessageStruct.Sessions;
import com.tencent.tme.biz.repo.HttpRepos;
import com.tencent.tme.biz.repo.PBRepos;
import com.tencent.tme.biz.repo.model.ChatMsgBean;
import com.tencent.tme.biz.repo.model.OperationMsgBean;
import com.tencent.tme.biz.repo.model.TVChannel;
import com.tencent.tme.biz.report.MatchUserReport;
import com.tencent.tme.biz.tools.AnimationUtil;
import com.tencent.tme.biz.tools.ArrayUtil;
import com.tencent.tme.biz.tools.PBUtils;
import com.tencent.tme.biz.view.LivePlayerControl;
import com.tencent.tme.biz.view.LivePlayerWrapper;
import com.tencent.tme.biz.view.RewardEnterView;
import com.tencent.tme.biz.view.base.TMEImageView;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.notch.core.NotchProperty;
import com.tencent.tme.tools.DeviceUtils;
import com.tencent.tme.ui.shatter.Shatter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 播放窗口
 */
public class LiveShatter extends BaseNofityShatter {
    /**
     * Root view of this shatter. Its parent hosts the reward view, and update() sets its
     * horizontal padding for a notch.
     */
    private View mRootView;
    private String TAG = "LiveShatter";
    private TextView mTitleTextView;
    private TextView mRoomOnlineNumTextView;
    private TMEImageView mRoomOnlineNumImg;
    private LinearLayout mLeftSideBar;
    private LiveRightSideShatter mLiveRightSideShatter;
    private RelativeLayout mRightSideBar;
    /**
     * Filled once, from the first non-empty rooms response; later responses are ignored while it
     * is non-empty. The left side bar is shown only when it holds more than one channel.
     */
    private final List<TVChannel> mTVChannels = new ArrayList<>();
    /**
     * Last rendered room. Ids are compared against it to skip re-entering the same room and to
     * filter online-count and notice events.
     */
    private TVChannel.Room mCurrentRoom;
    private TMEImageView mLiveLabelBg;
    private TextView mLiveLabelContent;
    private TMEImageView mMainBgImage;
    private View mLiveTitleBar;
    /**
     * Topics registered in setViews; onNotify has a case for each of them.
     */
    private static final String[] mEvents = new String[]{
            "httpAuth",
            "connLogin",
            "noSendChatMsg",
            "receiverChatMsg",
            "updateRoomInfo",
            "updateRoomOnlineNum",
            "operationLiveMsg",
            "enterRoomConfigRefresh",
            "enterLiveConfigRefresh",
            "netStateChange",
            "updateReward",
    };
    private LivePlayerWrapper mLivePlayerWrapper;
    private LivePlayerControl mLivePlayerControl;
    private FrameLayout mPlayContainer;
    /**
     * Makes the room load or render in onVisibleToUser run only on the first visible callback.
     */
    private boolean isFirstUserVisible = true;
    /**
     * Zoom events switch the whole layout. Bottom-bar show and hide animate the live title bar
     * only when first is true. A shown setting panel calls updateReward(!first), so the reward
     * view is shown when first is false and hidden when it is true.
     */
    private final LivePlayerControl.PlayControlCallback mPlayControlCallback = new LivePlayerControl.PlayControlCallback() {
        @Override
        public void zoomIn() {
            handleZoomIn();
        }

        @Override
        public void zoomOut() {
            handleZoomOut();
        }

        @Override
        public void bottomIn(boolean first) {
            if (first) {
                showLiveTitleBar();
            }
        }

        @Override
        public void bottomOut(boolean first) {
            if (first) {
                dismissLiveTitleBar();
            }
        }

        @Override
        public void settingState(boolean show, boolean first) {
            if (show) {
                updateReward(!first);
            }
        }
    };
    /**
     * Guards loadRoomsData against overlapping requests. It is cleared in the response callback
     * and forcibly reset on httpAuth.
     */
    private boolean isRoomsDataLoading = false;
    /**
     * Set once the initial enterRoom has been sent, so later first-entry calls do not send it
     * again.
     */
    private boolean isFirstEnterRoom = false;
    /**
     * Counts connLogin events; only the first one is treated as a first room entry.
     */
    private int mConnNotifyCount = 0;
    private RewardEnterView mRewardEnterView;
    private TextView mLiveNoticeContentView;
    private View mLiveNoticeLayout;

    /**
     * Hides the operation notice; it is posted with the message's duration as the delay.
     */
    private final Runnable mNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLiveNoticeLayout != null &&
                    mLiveNoticeLayout.getVisibility() == View.VISIBLE) {
                mLiveNoticeLayout.setVisibility(View.GONE);
            }
        }
    };
    @Override
    protected int getLayoutResId() {
        return R.layout.tme_live_shatter;
    }

    /**
     * main_bg is looked up on the activity rather than in this layout. The player wrapper and
     * control exist only when playerDisable is false, so every later use checks them for null.
     */
    @Override
    protected void bindViews(View rootView) {
        mRootView = rootView;
        mMainBgImage = getActivity().findViewById(R.id.main_bg);
        mLiveTitleBar = rootView.findViewById(R.id.liveBar);
        mTitleTextView = rootView.findViewById(R.id.txt_title);
        mRoomOnlineNumTextView = rootView.findViewById(R.id.txt_roomOnlineNum);
        mRoomOnlineNumImg = rootView.findViewById(R.id.img_live_num_icon);
        mLeftSideBar = rootView.findViewById(R.id.leftSideBar);
        mRightSideBar = rootView.findViewById(R.id.rightSideBar);
        mLiveLabelBg = rootView.findViewById(R.id.img_live_label);
        mLiveLabelContent = rootView.findViewById(R.id.txt_live_label);
        mLiveNoticeLayout = rootView.findViewById(R.id.live_notice_layout);
        TMEImageView mLiveNoticeCancelView = rootView.findViewById(R.id.img_live_notice_close);
        mLiveNoticeContentView = rootView.findViewById(R.id.txt_live_notice_content);
        // A TextView marquee scrolls only while the view is selected, so the notice text is
        // selected up front.
        mLiveNoticeContentView.setSelected(true);
        mLiveNoticeCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveNoticeLayout.setVisibility(View.GONE);
            }
        });
        mLiveRightSideShatter = new LiveRightSideShatter();
        getShatterManager().add(R.id.rightSideBar, mLiveRightSideShatter);

        mPlayContainer = rootView.findViewById(R.id.playContainer);
        if (!Globals.getGlobalConfigSafe().playerDisable) {
            mLivePlayerWrapper = new LivePlayerWrapper(this, mPlayContainer, 1);
            mLivePlayerControl = new LivePlayerControl(mLivePlayerWrapper);
        }
    }

    @Override
    protected void setViews() {
        // Registers for the topics before the player callback is set; events arrive through
        // onNotify.
        addEvent(mEvents);
        if (mLivePlayerControl != null) {
            mLivePlayerControl.setPlayControlCallback(mPlayControlCallback);
        }
        // Started here and stopped in onActPreDestroy.
        MatchUserReport.getInstance().start();
    }

    /**
     * Full-screen mode: black background, side bars and the title tab bar hidden, player margins
     * cleared, overlay styling on the title bar, tab line hidden, and the reward view shown.
     */
    private void handleZoomIn() {
        mMainBgImage.setImageResource(R.color.tme_black);
        mRightSideBar.setVisibility(View.GONE);
        mLeftSideBar.setVisibility(View.GONE);
        if (getTitleTabBar() != null) {
            getTitleTabBar().setVisibility(View.GONE);
        }
        setPlayContainer(true);
        setLiveTitleBar(true);
        ((TMELiveActivity) getActivity()).showTabLine(false);
        if (mRewardEnterView != null) {
            mRewardEnterView.show();
        }
    }

    /**
     * Restores the normal layout. The left bar returns only with more than one channel, and the
     * reward view is shown only while the right-side panel is on its chat tab.
     */
    private void handleZoomOut() {
        mMainBgImage.setLocalUri(R.string.main_bg);
        mLiveTitleBar.setVisibility(View.VISIBLE);
        mRightSideBar.setVisibility(View.VISIBLE);
        if (getTitleTabBar() != null) {
            getTitleTabBar().setVisibility(View.VISIBLE);
        }
        if (mTVChannels.size() > 1) {
            mLeftSideBar.setVisibility(View.VISIBLE);
        }
        setPlayContainer(false);
        setLiveTitleBar(false);
        ((TMELiveActivity) getActivity()).showTabLine(true);
        if (mRewardEnterView != null) {
            if (mLiveRightSideShatter.isChatTab()) {
                mRewardEnterView.show();
            } else {
                mRewardEnterView.hide();
            }
        }
    }

    /**
     * Returns the root of the shatter mounted in the titlebar container, or null when none is
     * found.
     */
    private View getTitleTabBar() {
        Shatter shatter = getShatterManager().findShatterByContainViewId(R.id.titlebar);
        return shatter != null ? shatter.getRootView() : null;
    }

    /**
     * Acts only when the root's parent is a FrameLayout. The root's right padding, which update()
     * sets for a notch, is mirrored on both sides of the reward view. The view is pinned
     * bottom-right, 55dp above the bottom, and starts hidden through updateReward(false).
     */
    public void mountRewardView() {
        if (mRootView.getParent() instanceof FrameLayout) {
            int tmpPadding = mRootView.getPaddingRight();
            FrameLayout frameLayout = (FrameLayout) mRootView.getParent();
            mRewardEnterView = new RewardEnterView(frameLayout.getContext());
            if (tmpPadding > 0) {
                mRewardEnterView.setPadding(tmpPadding, 0, tmpPadding, 0);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            layoutParams.setMargins(0, 0, 0, DeviceUtils.dip2px(frameLayout.getContext(), 55));
            frameLayout.addView(mRewardEnterView, layoutParams);
            updateReward(false);
        }
    }

    /**
     * Looked up from the root on every call rather than cached.
     */
    public RelativeLayout getLiveContainer() {
        return mRootView.findViewById(R.id.liveContainer);
    }

    /**
     * Makes the bar visible before animating it in; if no animation is returned, it simply stays
     * visible.
     */
    private void showLiveTitleBar() {
        if (mLiveTitleBar != null) {
            mLiveTitleBar.setVisibility(View.VISIBLE);
            Animation topIn = AnimationUtil.topIn(getActivity());
            if (topIn != null) {
                mLiveTitleBar.startAnimation(topIn);
            }
        }
    }

    /**
     * The bar is set to GONE only when the slide-out animation ends. Without an animation it is
     * hidden at once.
     */
    private void dismissLiveTitleBar() {
        if (mLiveTitleBar != null) {
            Animation topOut = AnimationUtil.topOut(getActivity(), new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mLiveTitleBar != null) {
                        mLiveTitleBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (topOut != null) {
                mLiveTitleBar.startAnimation(topOut);
            } else {
                mLiveTitleBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * true gives the player zero margins for full screen; false applies the top and bottom margins
     * from the dimension resources. The existing layout params are changed in place.
     */
    private void setPlayContainer(boolean first) {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mPlayContainer.getLayoutParams();
        if (first) {
            rp.setMargins(0, 0, 0, 0);
        } else {
            rp.setMargins(0, (int) getDimension(R.dimen.tme_player_margin_top), 0, (int) getDimension(R.dimen.tme_player_margin_bottom));
        }

    }

    /**
     * true styles the bar as a full-screen overlay with a background and white count text; false
     * removes the background and restores the small-screen colours and icon.
     */
    private void setLiveTitleBar(boolean first) {
        if (first) {
            mLiveTitleBar.setPadding(dip2px(9), dip2px(16), dip2px(9), dip2px(35));
            mLiveTitleBar.setBackgroundResource(R.drawable.tme_player_titlebar_bg);
            mRoomOnlineNumTextView.setTextColor(getActivity().getResources().getColor(R.color.tme_white));
            mRoomOnlineNumImg.setLocalUri(R.string.player_icon_pcu_full_screen);
        } else {
            mLiveTitleBar.setPadding(0, dip2px(12), 0, dip2px(6));
            mLiveTitleBar.setBackground(null);
            mRoomOnlineNumTextView.setTextColor(getActivity().getResources().getColor(R.color.tme_live_num_color));
            mRoomOnlineNumImg.setLocalUri(R.string.player_icon_pcu_small_screen);
        }
    }

    /**
     * Returns at once while a request is pending. The callback clears the flag first, then drops
     * the result if channels were already loaded. An empty response leaves the list empty, so a
     * later httpAuth can retry. UI work is posted through runMain inside setRoom and
     * setLeftSideBar.
     */
    public void loadRoomsData() {
        if (isRoomsDataLoading) {
            return;
        }
        isRoomsDataLoading = true;

        HttpRepos.getRooms((tvChannels) -> {
            isRoomsDataLoading = false;
            if (mTVChannels.size() > 0) {
                return;
            }
            if (tvChannels.size() > 0) {
                mTVChannels.addAll(tvChannels);
                setRoom();
                setLeftSideBar();
            }
        });
    }

    /**
     * Rebuilds the bar from scratch, so repeated calls do not duplicate entries. Each channel
     * becomes a one-em-wide (vertical) text view tagged with its channel. Tapping it renders that
     * channel's first room as a non-first entry; channels without rooms do nothing.
     */
    private void setLeftSideBar() {
        runMain(new Runnable() {
            @Override
            public void run() {
                mLeftSideBar.removeAllViews();
                for (TVChannel tvChannel : mTVChannels) {
                    TextView textView = new TextView(getActivity());
                    textView.setEms(1);
                    textView.setTextColor(getActivity().getResources().getColor(R.color.tme_white));
                    textView.setText(tvChannel.roomsetTitle);
                    textView.setTag(tvChannel);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null) {
                                TVChannel tvChannel1 = (TVChannel) v.getTag();
                                if (tvChannel1.rooms.size() > 0) {
                                    renderRoom(tvChannel1.rooms.get(0), false);
                                }
                            }
                        }
                    });
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.setMargins(0, 0, 0, dip2px(5));
                    mLeftSideBar.addView(textView, layoutParams);
                }
                if (mTVChannels.size() > 1) {
                    mLeftSideBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Picks the first room of the first channel that has any. For example, channels [A with no
     * rooms, B with r1 and r2] render r1 as the first entry.
     */
    private void setRoom() {
        for (TVChannel tvChannel : mTVChannels) {
            if (tvChannel.rooms.size() > 0) {
                renderRoom(tvChannel.rooms.get(0), true);
                break;
            }
        }
    }

    /**
     * Title, label and stream are refreshed on every call. Operation messages, server entry and
     * room config are requested only when the id differs from mCurrentRoom, so re-rendering the
     * same room via updateRoomInfo does not re-enter it. mCurrentRoom and Globals.mCurrentRoom are
     * updated after that comparison.
     */
    private void renderRoom(final TVChannel.Room room, boolean isFirstEnterRoom) {
        runMain(new Runnable() {
            @Override
            public void run() {
                mTitleTextView.setText(room.title);
                setLabel(room.type);
                play(room);
                if (mCurrentRoom == null || !mCurrentRoom.id.equals(room.id)) {
                    HttpRepos.getOperationMsg(room.id);
                    enterRoomForServer(isFirstEnterRoom, room.id);
                    HttpRepos.getEnterRoomConfig();
                }
                Globals.mCurrentRoom = mCurrentRoom = room;
            }
        });
    }

    /**
     * Does nothing while the session is disconnected; connLogin calls it again once connected. A
     * first entry sends enterRoom only once per instance, while a non-first entry always exits and
     * re-enters. Example: the first connLogin (count 1) enters once; a reconnect (count 2) exits
     * and re-enters the current room.
     */
    private void enterRoomForServer(boolean isFirstEnterRoom, String roomId) {
        if (!Sessions.globalSession().connected) {
            return;
        }
        if (isFirstEnterRoom && !this.isFirstEnterRoom) {
            this.isFirstEnterRoom = true;
            PBRepos.getInstance().enterRoom(roomId);
        }

        if (!isFirstEnterRoom) {
            PBRepos.getInstance().exitRoom();
            PBRepos.getInstance().enterRoom(roomId);
        }
    }

    /**
     * Type 1 shows the live label; every other value shows the replay label.
     */
    private void setLabel(int type) {
        if (type == 1) {
            mLiveLabelContent.setText(R.string.tme_live);
            mLiveLabelContent.setTextColor(getActivity().getResources().getColor(R.color.tme_live_label_color));
            mLiveLabelBg.setLocalUri(R.string.player_label_live);
        } else {
            mLiveLabelContent.setText(R.string.tme_replay);
            mLiveLabelContent.setTextColor(getActivity().getResources().getColor(R.color.tme_replay_label_color));
            mLiveLabelBg.setLocalUri(R.string.player_label_replay);
        }
    }

    /**
     * A null streamInfo is ignored. Playback starts only while this shatter is visible, but the
     * quality list is updated whenever the control exists.
     */
    private void play(TVChannel.Room room) {
        HttpRepos.getStreamInfo(room, (streams, streamInfo) -> {
            if (streamInfo != null) {
                if (mLivePlayerWrapper != null && isVisibleToUser()) {
                    mLivePlayerWrapper.play((TVChannel.StreamInfo) streamInfo);
                }
                if (mLivePlayerControl != null) {
                    mLivePlayerControl.setQuality(streams, (TVChannel.StreamInfo) streamInfo);
                }
            }
        });
    }

    /**
     * Locale.US with %,d groups thousands with commas, so 1234567 becomes "1,234,567".
     */
    private void setRoomOnlineNum(long roomOnlineNum) {
        mRoomOnlineNumTextView.setText(String.format(Locale.US, "%,d", roomOnlineNum));
    }

    /**
     * On the first visible callback, channels are loaded if empty; otherwise the first room is
     * rendered.
     */
    @Override
    public void onVisibleToUser(boolean isVisibleToUser) {
        super.onVisibleToUser(isVisibleToUser);
        if (isVisibleToUser && isFirstUserVisible) {
            isFirstUserVisible = false;
            if (mTVChannels.isEmpty()) {
                loadRoomsData();
            } else {
                setRoom();
            }
        }
    }

    /**
     * The player and control resume only while visible; the reward view resumes regardless.
     */
    @Override
    public void onActResume() {
        super.onActResume();
        if (mLivePlayerWrapper != null && isVisibleToUser()) {
            mLivePlayerWrapper.onResume();
        }
        if (mLivePlayerControl != null && isVisibleToUser()) {
            mLivePlayerControl.onResume();
        }
        if (mRewardEnterView != null) {
            mRewardEnterView.onResume();
        }
    }

    /**
     * Pauses every existing component without checking visibility.
     */
    @Override
    public void onActPause() {
        super.onActPause();
        if (mLivePlayerWrapper != null) {
            mLivePlayerWrapper.onPause();
        }
        if (mLivePlayerControl != null) {
            mLivePlayerControl.onPause();
        }
        if (mRewardEnterView != null) {
            mRewardEnterView.onPause();
        }
    }

    /**
     * The wrapper is nulled after release, so later checks skip it. The room is exited and match
     * reporting is stopped.
     */
    @Override
    public void onActPreDestroy() {
        super.onActPreDestroy();
        if (mLivePlayerWrapper != null) {
            mLivePlayerWrapper.release();
            mLivePlayerWrapper = null;
        }
        if (mLivePlayerControl != null) {
            mLivePlayerControl.release();
        }
        if (mRewardEnterView != null) {
            mRewardEnterView.release();
        }
        PBRepos.getInstance().exitRoom();
        MatchUserReport.getInstance().stop();
    }

    /**
     * On a notch device, both horizontal paddings become the notch height; otherwise the padding
     * is left unchanged. A reward view mounted later copies the root's right padding, so calling
     * this first still pads it.
     */
    public void update() {
        NotchProperty notchProperty = Globals.mNotchProperty;
        if (notchProperty != null && notchProperty.isNotch()) {
            int notchHeight = notchProperty.getNotchHeight();
            mRootView.setPadding(
                    notchHeight, 0, notchHeight, 0
            );
            if (mRewardEnterView != null) {
                mRewardEnterView.setPadding(notchHeight, 0, notchHeight, 0);
            }
        }

    }

    /**
     * Logs each topic and event before dispatching on the topic name.
     */
    @Override
    protected void onNotify(String topic, Object event) {
        TMELog.i(TAG, "topic:" + topic + ",event:" + event);
        switch (topic) {
            // Once channels exist, auth refreshes are ignored. Otherwise the loading flag is reset
            // so a new request goes out even if an earlier one is still pending.
            case "httpAuth":
                if (mTVChannels.size() > 0) {
                    return;
                }
                isRoomsDataLoading = false;
                loadRoomsData();
                break;
            case "connLogin":
                // The count is incremented before the check, so the first login passes true and
                // every reconnect passes false.
                mConnNotifyCount++;
                if (mCurrentRoom != null) {
                    enterRoomForServer(mConnNotifyCount == 1, mCurrentRoom.id);
                }
                break;
            case "noSendChatMsg":
                // The event's string form is put back into the player's input box.
                String noSendChatMsg = event.toString();
                if (mLivePlayerControl != null) {
                    mLivePlayerControl.setEditText(noSendChatMsg);
                }
                break;
            case "receiverChatMsg":
                handleChatMsg(event);
                break;
            case "updateRoomInfo":
                // Room updates are rendered as non-first entries, which triggers exit and re-enter
                // if the id changed.
                renderRoom((TVChannel.Room) event, false);
                break;
            case "updateRoomOnlineNum":
                // Counts for any room other than the current one are discarded.
                RoomOnlineNumMsg roomOnlineNumMsg = (RoomOnlineNumMsg) event;
                String onlineRoomId = PBUtils.stringSafe(roomOnlineNumMsg.roomid);
                long realOnlineNum = PBUtils.Long2long(roomOnlineNumMsg.real_online_num);
                if (mCurrentRoom != null && mCurrentRoom.id.equals(onlineRoomId)) {
                    setRoomOnlineNum(realOnlineNum);
                }
                break;
            case "operationLiveMsg":
                updateLiveNoticeContent(event);
                break;
            case "enterRoomConfigRefresh":
                if (mLivePlayerControl != null) {
                    mLivePlayerControl.updateEnterRoomConfig();
                }
                break;
            case "enterLiveConfigRefresh":
                // The reward view is mounted only when the config's reward switch is open.
                if (Globals.getGlobalConfigSafe().rewardSwitchOpen) {
                    mountRewardView();
                }
                break;
            case "netStateChange":
                if (mLivePlayerWrapper != null) {
                    // The event is unboxed as an int network state.
                    mLivePlayerWrapper.netStateChange((int) event);
                }
                break;
            case "updateReward":
                // The event's boolean is passed on: true shows the reward view, false hides it.
                boolean first = (boolean) event;
                updateReward(first);
                break;
        }
    }


    /**
     * Does nothing until mountRewardView has created the view.
     */
    private void updateReward(boolean first) {
        if (mRewardEnterView != null) {
            if (first) {
                mRewardEnterView.show();
            } else {
                mRewardEnterView.hide();
            }
        }
    }

    /**
     * Only notices for the current room are shown, and each msgId only once, since shown ids are
     * persisted through UserInfoPref. The duration is the postDelayed delay in milliseconds. Any
     * pending hide is removed first, so a new notice gets its full time.
     */
    private void updateLiveNoticeContent(Object event) {
        OperationMsgBean operationMsgBean = (OperationMsgBean) event;
        if (operationMsgBean.roomId != null &&
                operationMsgBean.roomId.equals(mCurrentRoom.id)) {
            // 只展示一次
            if (UserInfoPref.hasOperationLiveNotice(operationMsgBean.msgId)) {
                return;
            }
            if (mLiveNoticeContentView != null) {
                mLiveNoticeLayout.setVisibility(View.VISIBLE);
                UserInfoPref.saveOperationLiveNotice(operationMsgBean.msgId);
                mLiveNoticeContentView.setText(operationMsgBean.msgContent);
                mLiveNoticeContentView.removeCallbacks(mNoticeRunnable);
                mLiveNoticeContentView.postDelayed(mNoticeRunnable, operationMsgBean.duration);
            }
        }
    }

    /**
     * The event is cast to a linked list of chat messages. An empty list is ignored; otherwise the
     * list is handed to the player control as danmaku messages.
     */
    private void handleChatMsg(Object event) {
        LinkedList<ChatMsgBean> list = (LinkedList<ChatMsgBean>) ArrayUtil.castToLinkList(event, ChatMsgBean.class);
        if (list.isEmpty()) {
            return;
        }
        if (mLivePlayerWrapper != null) {
            mLivePlayerControl.addDanmuMsgList(list);
        }
    }
}
