/*
 * Drives a live room screen: it caches the page views, builds the player wrapper, control bar,
 * right side bar and a bottom-right entry overlay, and then reacts to event bus topics. The room
 * list arrives through loadRoomData and applyRoomList, which enters a room through switchRoom,
 * bindRoomInfo and playRoomStream; for stream rooms, showPlayerQuality starts playback once stream
 * info returns. roomItems, currentRoom, loadingRoom, connCount and reportedEnter are shared
 * between those steps and dispatchEvent. bindView fills the view fields that the later methods
 * read. onResume, onStart and onStop pause, resume and tear down the player, danmaku, entries and
 * the emoji and game data caches.
 */
package com.tencent.tme.live.panel;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.protocol.tme.expressmsg.RoomOnlineNumMsg;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.session.AuthSession;
import com.tencent.tme.live.bean.BattleInfo;
import com.tencent.tme.live.bean.ChatMessage;
import com.tencent.tme.live.bean.WeightedItem;
import com.tencent.tme.live.bean.OperationInfo;
import com.tencent.tme.live.bean.RedPacketInfo;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.bean.VideoTipsBean;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.chat.ChatView;
import com.tencent.tme.live.chat.GameDataView;
import com.tencent.tme.live.chat.HotEmojView;
import com.tencent.tme.live.chat2.EmojiResourceManager;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.component.ViewComponent;
import com.tencent.tme.live.config.LiveConfigRepository;
import com.tencent.tme.biz.view.danmu.DanmuView;
import com.tencent.tme.live.event.EventBinder;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.h5.H5EntryListenerImpl;
import com.tencent.tme.live.schedule.HideTextTask;
import com.tencent.tme.live.schedule.HideViewTask;
import com.tencent.tme.live.schedule.PaddingHelper;
import com.tencent.tme.live.schedule.RunnableHolder;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.util2.NetworkUtil;
import com.tencent.tme.live.overlay.LoadReportCallback;
import com.tencent.tme.live.overlay.LivePlayerWrapper;
import com.tencent.tme.live.overlay.PlayerControlBar;
import com.tencent.tme.live.question.ui.QuestionMultiLineWindow;
import com.tencent.tme.live.question2.QuestionManagerImpl;
import com.tencent.tme.live.option.QuestionController;
import com.tencent.tme.live.option.QuestionWindow;
import com.tencent.tme.live.redpacketentry.AnimationState;
import com.tencent.tme.live.redpacketentry.EntryMountCallback;
import com.tencent.tme.live.redpacketentry.EntryRepository;
import com.tencent.tme.live.redpacketentry.RedPacketEntryManager;
import com.tencent.tme.live.report.RoomEnterTracker;
import com.tencent.tme.live.reward.RewardEnterView;
import com.tencent.tme.live.reward.operation.H5EntryView;
import com.tencent.tme.live.room2.PlayerQualitySetView;
import com.tencent.tme.live.thread.MainHandler;
import com.tencent.tme.live.timer.PlayTimer;
import com.tencent.tme.player.TMEPlayer;
import com.tencent.tme.player.TMEPlayerState;
import com.tencent.tmes.live.redpacket.PacketEntryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * Live room page: player, danmaku, room list side bar and the reward / H5 / red packet entries.
 */
public class LiveRoomPage extends EventBinder {

    /**
     * Passed to register in initView; incoming events reach dispatchEvent with one of these
     * strings as the topic, so a string here must match its case label exactly to be handled.
     */
    public static final String[] EVENT_TOPICS = new String[]{
            "httpAuth",
            "connLogin",
            "noSendChatMsg",
            "receiverChatMsg",
            "updateRoomInfo", "updateRoomOnlineNum",
            "operationLiveMsg",
            "enterRoomConfigRefresh",
            "enterLiveConfigRefresh",
            "netStateChange",
            "updateReward",
            "showTipOnVideoCenter",
            "loadRoomDataEvent",
            "redPacketMsg",
            "emojListChanged",
            "entry_list_show_state_changed",
    };
    /**
     * Tag for the per-event log line in dispatchEvent and for red packet animation errors.
     */
    public String logTag = "LiveShatter";
    public TMEImageView mainBgView;
    /**
     * rootView is the page view given to bindView; its parent is cast to FrameLayout to host the
     * entry overlay and the reward and H5 entries.
     */
    public View topBar, liveBar, gameDataLayout, rootView;
    public TextView titleText, onlineNumText;
    public TMEImageView onlineNumIcon, liveLabelIcon;
    public TextView liveLabelText;
    public FrameLayout playContainer;
    public LivePlayerWrapper playerWrapper;
    public PlayerControlBar danmuController;
    /**
     * Created in bindView and registered with the component manager under the right side bar id.
     * applyFullScreen reads its game data state, notifyZoomState reaches its chat view, and
     * redPacketMsg checks its selected tab.
     */
    public RightSideShatterView sideBarController;
    /**
     * Holds the hide runnables of the two toast views that showTipOnVideoCenter builds, so a later
     * tip can cancel and repost the pending hide.
     */
    public RunnableHolder videoToastController;
    /**
     * Wraps the inflated entry list: the header container receives the reward entry, the footer
     * container the H5 entry, and the list container the red packet entry.
     */
    public PaddingHelper entryListContainer;
    /**
     * Stays null until enterLiveConfigRefresh runs with the reward switch open;
     * setRewardEntryVisible and the lifecycle methods skip it while null.
     */
    public RewardEnterView rewardEntry;
    public H5EntryView h5Entry;
    public RedPacketEntryManager redPacketEntry;
    public LinearLayout leftSideBar;
    public RelativeLayout rightSideBar;
    public View noticeLayout;
    public TextView noticeText;
    /**
     * Filled at most once, by applyRoomList. Once it is non-empty, later room lists and httpAuth
     * reloads are ignored.
     */
    public final List<RoomList> roomItems = new ArrayList<>();
    /**
     * Last room bound by bindRoomInfo. Its roomId filters online counts and operation notices and
     * decides whether entering a room sends new requests; its showType gates netStateChange.
     */
    public RoomList.RoomInfo currentRoom;
    /**
     * Attached to the control bar in initView.
     */
    public final PlayerControlBar.ControlCallback controlCallback = new PlayerCallback(this);

    /** The control bar's way back to its page. */
    public static class PlayerCallback implements PlayerControlBar.ControlCallback {
        /**
         * Keeps the page so the callback can reach its fields.
         */
        public final LiveRoomPage liveRoomPage;

        public PlayerCallback(LiveRoomPage liveRoomPage) {
            this.liveRoomPage = liveRoomPage;
        }
    }
    /**
     * Records the last mode passed to applyFullScreen.
     */
    public boolean fullScreen = false;

    /**
     * Full screen gives the top bar the title bar background, white count text and the full-screen
     * icon, and shows the game data row only while the side bar reports game data showing. Small
     * screen hides the row, drops the background and uses tighter padding. The activity is read
     * without a null check here, so this must not run before the page has an activity.
     */
    public final void applyFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        Activity activity = this.activity;
        if (fullScreen) {
            topBar.setBackgroundResource(R.drawable.tme_player_titlebar_bg);
            onlineNumText.setTextColor(activity.getResources().getColor(R.color.tme_white));
            onlineNumIcon.setLocalUri(R.string.player_icon_pcu_full_screen);
            RightSideShatterView sideBar = sideBarController;
            // Both full-screen branches use 9dp sides and 16dp top. They differ in row visibility,
            // the show report and bottom padding: 15dp with the row, 35dp without.
            if (sideBar != null && sideBar.isGameDataShowing()) {
                gameDataLayout.setVisibility(View.VISIBLE);
                topBar.setPadding(CommonUtils.dpToPx(activity, 9), CommonUtils.dpToPx(activity, 16),
                        CommonUtils.dpToPx(activity, 9), CommonUtils.dpToPx(activity, 15));
                // GameDataView.data is static. The entry show report is sent only after battle
                // data has arrived, and it uses the room id from GlobalState.
                BattleInfo battleData = GameDataView.data;
                if (battleData != null) {
                    CommonUtils.reportDataEntryShow(battleData.scheduleId, GlobalState.getRoomInfo().roomId, GlobalState.initialized);
                }
            } else {
                gameDataLayout.setVisibility(View.GONE);
                topBar.setPadding(CommonUtils.dpToPx(activity, 9), CommonUtils.dpToPx(activity, 16),
                        CommonUtils.dpToPx(activity, 9), CommonUtils.dpToPx(activity, 35));
            }
        } else {
            gameDataLayout.setVisibility(View.GONE);
            // Small screen: no horizontal padding, 12dp top, 6dp bottom.
            topBar.setPadding(0, CommonUtils.dpToPx(activity, 12), 0, CommonUtils.dpToPx(activity, 6));
            topBar.setBackground(null);
            onlineNumText.setTextColor(activity.getResources().getColor(R.color.tme_live_num_color));
            onlineNumIcon.setLocalUri(R.string.player_icon_pcu_small_screen);
        }
    }

    /**
     * The layout params object is changed in place. Full screen clears all margins; otherwise the
     * top and bottom margins come from dimension resources.
     */
    public final void applyPlayerMargins(boolean fullScreen) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playContainer.getLayoutParams();
        if (fullScreen) {
            params.setMargins(0, 0, 0, 0);
        } else {
            int marginTopRes = R.dimen.tme_player_margin_top;
            Activity topActivity = this.activity;
            // getDimension returns pixels as a float; the cast truncates, and a missing activity
            // gives 0 instead of failing.
            int marginTop = (int) (topActivity != null ? topActivity.getResources().getDimension(marginTopRes) : 0.0F);
            int marginBottomRes = R.dimen.tme_player_margin_bottom;
            Activity bottomActivity = this.activity;
            params.setMargins(0, marginTop,
                    0, (int) (bottomActivity != null ? bottomActivity.getResources().getDimension(marginBottomRes) : 0.0F));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tme_live_shatter;
    }

    @Override
    public void bindView(View view) {
        rootView = view;
        mainBgView = activity.findViewById(R.id.main_bg);
        liveBar = view.findViewById(R.id.liveBar);
        gameDataLayout = view.findViewById(R.id.ll_game_data);
        topBar = view.findViewById(R.id.ll_top_bar);
        titleText = view.findViewById(R.id.txt_title);
        onlineNumText = view.findViewById(R.id.txt_roomOnlineNum);
        onlineNumIcon = view.findViewById(R.id.img_live_num_icon);
        leftSideBar = view.findViewById(R.id.leftSideBar);
        rightSideBar = view.findViewById(R.id.rightSideBar);
        liveLabelIcon = view.findViewById(R.id.img_live_label);
        liveLabelText = view.findViewById(R.id.txt_live_label);
        noticeLayout = view.findViewById(R.id.live_notice_layout);
        TMEImageView closeIcon = view.findViewById(R.id.img_live_notice_close);
        noticeText = view.findViewById(R.id.txt_live_notice_content);
        // A marquee-ellipsized TextView scrolls only while selected, so selecting it keeps a long
        // notice moving without focus.
        noticeText.setSelected(true);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noticeLayout.setVisibility(View.GONE);
            }
        });
        // Registered under the rightSideBar id so the component manager owns the side bar's
        // lifecycle alongside this page.
        sideBarController = new RightSideShatterView();
        getManager().add(R.id.rightSideBar, sideBarController);
        playContainer = view.findViewById(R.id.playContainer);
        playerWrapper = new LivePlayerWrapper(this, playContainer, 1);
        danmuController = new PlayerControlBar(playerWrapper);
        videoToastController = new RunnableHolder();
        entryListContainer = new PaddingHelper();
        PaddingHelper entryList = entryListContainer;
        View root = rootView;
        Context context = root.getContext();
        // Inflating with a null parent drops the root layout params from the XML, so the
        // entryParams built below alone decide size and position.
        entryList.contentView = LayoutInflater.from(context).inflate(R.layout.tmes_entry_list, null);
        entryList.headerContainer = (FrameLayout) entryList.contentView.findViewById(R.id.fl_reward);
        entryList.footerContainer = (FrameLayout) entryList.contentView.findViewById(R.id.fl_h5);
        entryList.listContainer = (LinearLayout) entryList.contentView.findViewById(R.id.fl_redpacket);
        FrameLayout.LayoutParams entryParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Places the overlay at the bottom-right of the root's parent, 50dp above the bottom edge.
        entryParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        entryParams.bottomMargin = CommonUtils.dpToPx(context, 50);
        ((FrameLayout) root.getParent()).addView(entryList.contentView, entryParams);
        // Built on the page view. switchRoom mounts its entry later, and onStop releases it.
        redPacketEntry = new RedPacketEntryManager(view);
        ((TextView) view.findViewById(R.id.tv_game_data_title)).setText(R.string.tmes_game_data_entry_title);
        ImageLoaderUtil.setBackgroundFromRes(R.string.game_data_icon_fullscreen_bg, gameDataLayout);
        gameDataLayout.setOnClickListener(new DataEntryClickListener(this));
        // With the gift switch closed, the game data row starts hidden; bindRoomInfo also skips
        // the battle status request in that case.
        if (!GlobalState.getLiveInfo().giftSwitchOpen) {
            gameDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no operation component exists or it is not an OperationDialogPanel.
     * Otherwise it stores the flag in the question manager, applies background zoom to any open
     * question window, and hides the side bar chat's hot emoji strip.
     */
    public final void notifyZoomState(boolean showCountdown) {
        ViewComponent operationComp = getManager().findComponent(R.id.operation);
        OperationDialogPanel operation = (OperationDialogPanel) ((operationComp instanceof OperationDialogPanel) ? operationComp : null);
        if (operation == null) {
            return;
        }
        Log2.info("notifyZoomState:" + showCountdown);
        QuestionController question = operation.questionController;
        if (question != null) {
            // The question controller is assumed to be a QuestionManagerImpl and its window a
            // QuestionMultiLineWindow; either cast throws for another type.
            QuestionManagerImpl questionManager = (QuestionManagerImpl) question;
            questionManager.showCountdown = showCountdown;
            QuestionWindow qw = questionManager.currentWindow;
            if (qw != null) {
                ((QuestionMultiLineWindow) qw).setBackgroundZoom(showCountdown);
            }
        }
        RightSideShatterView shatter = sideBarController;
        if (shatter != null) {
            ChatView cv = shatter.chatView;
            if (cv != null) {
                HotEmojView emojView = cv.hotEmojView;
                if (emojView != null) {
                    emojView.hide();
                }
            }
        }
    }


    /**
     * Has no effect until enterLiveConfigRefresh has created the H5 entry.
     */
    public final void setH5EntryVisible(boolean show) {
        H5EntryView entryView = h5Entry;
        if (entryView != null) {
            if (show) {
                entryView.show();
            } else {
                entryView.hide();
            }
        }
    }

    /**
     * Nothing is tracked while logged out. A first entry begins tracking at most once per page,
     * guarded by reportedEnter. Any later entry ends the running track and begins a new one for
     * roomId. Example: first login gives begin(r1); a reconnect gives end(), then begin(r1) again.
     */
    public final void reportRoomEnter(boolean isFirst, String roomId) {
        AuthSession session = AuthSession.getInstance();
        if (!session.loggedIn) {
            return;
        }
        // A second first-entry call, such as one from bindRoomInfo after connLogin already
        // reported, falls through both ifs and does nothing.
        if (isFirst && !reportedEnter) {
            reportedEnter = true;
            RoomEnterTracker.getInstance().begin(roomId);
        }
        if (!isFirst) {
            RoomEnterTracker.getInstance().end();
            RoomEnterTracker.getInstance().begin(roomId);
        }
    }

    /**
     * Showing goes through the view's show method, while hiding sets GONE directly.
     */
    public final void setRewardEntryVisible(boolean show) {
        RewardEnterView rewardView = rewardEntry;
        if (rewardView != null) {
            if (show) {
                rewardView.show();
            } else {
                rewardView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initView() {
        register(EVENT_TOPICS);
        PlayerControlBar controlBar = danmuController;
        if (controlBar != null) {
            controlBar.callback = controlCallback;
        }
        // Posting to the main handler runs loadRoomData after the current main thread work
        // finishes instead of inside initView.
        if (GlobalState.getGameBean().needReload) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    loadRoomData();
                }
            });
        }
        // java.util.Timer rejects a TimerTask that was already scheduled and a Timer that was
        // cancelled, so a second initView relies on reset leaving task or timer null when they
        // cannot be reused.
        PlayTimer timer = PlayTimer.getInstance();
        timer.reset();
        // Zeroing elapsed and taking a new base time makes the ticks measure play time from this
        // call.
        timer.elapsed = 0;
        timer.baseTime = CommonUtils.getElapsedRealtime();
        if (timer.timer == null) {
            timer.timer = new Timer();
        }
        if (timer.task == null) {
            PlayTimer.TickTask task = timer.new TickTask();
            timer.task = task;
        }
        // The first tick fires after one period, then once per period.
        timer.timer.schedule(timer.task, timer.period, timer.period);
    }

    private void applyRoomList(List items) {
        // Cleared first, so loadRoomData can run again even when this list is discarded below.
        loadingRoom = false;
        // The first non-empty list wins; lists that arrive later, for example from a second
        // request started by httpAuth, are dropped.
        if (roomItems.size() > 0) {
            return;
        }
        // An empty result leaves roomItems empty, so the next httpAuth triggers another load.
        if (items.size() > 0) {
            roomItems.addAll(items);
            // enter the first room of the first list that has rooms
            RoomList.RoomInfo firstRoom = null;
            Iterator iter = roomItems.iterator();
            while (iter.hasNext()) {
                RoomList item = (RoomList) iter.next();
                if (item.rooms.size() > 0) {
                    firstRoom = item.rooms.get(0);
                    break;
                }
            }
            // Example: lists [A with no rooms, B with r1 and r2] enter r1 as the first entry. If
            // no list has rooms, no room is entered, but the side bar is still built.
            if (firstRoom != null) {
                switchRoom(firstRoom, true);
            }
            showLeftSideBar();
        }
    }

    /**
     * 切换房间
     */
    public final void switchRoom(final RoomList.RoomInfo room, final boolean firstEnter) {
        // bindRoomInfo is posted to the UI thread, so it runs after this method returns, while
        // emoji loading and the entry mount start right away on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindRoomInfo(room, firstEnter);
            }
        });
        // Runs on every room switch; onStop clears the manager's flags, handler and caches.
        EmojiResourceManager emojiManager = EmojiResourceManager.getInstance();
        emojiManager.loadEmojResource();
        // A mount is tried only when the ad switch is open and the manager still has its layout
        // helper and parent view. onStop clears the parent, so no mount follows teardown.
        if (redPacketEntry != null && GlobalState.getLiveInfo().adSwitchOpen) {
            RedPacketEntryManager entryMgr = redPacketEntry;
            RedPacketEntryManager.EntryStateListener callback = entryCallback;
            if (entryMgr.entryLayoutHelper != null && entryMgr.parentView != null) {
                if (entryMgr.isMounted()) {
                    Log2.infoTagged("RedPacketEntry", "alreadyMount entry view");
                } else if (entryMgr.mounting) {
                    Log2.infoTagged("RedPacketEntry", "tryMountEntryAlreadyDone");
                } else {
                    // Set before the request so a second switch before the callback logs instead
                    // of requesting again; onStop clears it.
                    entryMgr.mounting = true;
                    entryMgr.entryLayoutHelper.requestValidRedPacket(new EntryMountCallback(entryMgr, callback));
                }
            }
        }
    }

    /**
     * Rebuilds the bar from roomItems, with one label per list.
     */
    private void populateLeftSideBar() {
        leftSideBar.removeAllViews();
        for (RoomList item : roomItems) {
            TextView tv = new TextView(activity);
            // setEms(1) sets the label width to one em, so the title wraps into a narrow vertical
            // column.
            tv.setEms(1);
            tv.setTextColor(activity.getResources().getColor(R.color.tme_white));
            tv.setText(item.title);
            // The tag carries the list so the shared click logic can find which list was tapped.
            tv.setTag(item);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // A tap enters the first room of the tapped list as a non-first entry; lists
                    // without rooms ignore taps.
                    if (clicked.getTag() != null) {
                        RoomList tagged = (RoomList) clicked.getTag();
                        if (tagged.rooms.size() > 0) {
                            RoomList.RoomInfo target = tagged.rooms.get(0);
                            switchRoom(target, false);
                        }
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, CommonUtils.dpToPx(activity, 5));
            leftSideBar.addView(tv, lp);
        }
        // A single list leaves the bar as it was; the bar is shown only when there is a real
        // choice. Nothing here hides it.
        if (roomItems.size() > 1) {
            leftSideBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the UI thread through switchRoom. It refreshes the title, count and label, restarts
     * the stream, and sends the room requests only when the room id changes.
     */
    private void bindRoomInfo(final RoomList.RoomInfo room, boolean firstEnter) {
        titleText.setText(room.roomTitle);
        setOnlineNum(room.onlineNum);
        int vType = room.roomType;
        // roomType 1, 2 and 4 pick the live, replay and not-broadcast styles; any other value
        // keeps the previous label text, color and icon.
        if (vType == 1) {
            liveLabelText.setText(R.string.tme_live);
            liveLabelText.setTextColor(activity.getResources().getColor(R.color.tme_live_label_color));
            liveLabelIcon.setLocalUri(R.string.player_label_live);
        } else if (vType == 2) {
            liveLabelText.setText(R.string.tme_replay);
            liveLabelText.setTextColor(activity.getResources().getColor(R.color.tme_replay_label_color));
            liveLabelIcon.setLocalUri(R.string.player_label_replay);
        } else if (vType == 4) {
            liveLabelText.setText(R.string.tme_not_broadcast);
            liveLabelText.setTextColor(activity.getResources().getColor(R.color.tme_null_video_label_color));
            liveLabelIcon.setLocalUri(R.string.player_label_noVideo);
        }
        CommonUtils.fitTextSize(liveLabelText, 96, CommonUtils.dpToPx(activity, 5));

        playRoomStream(room);

        // The check must read the previous currentRoom, so it comes before the assignment below.
        // Example: binding r1 again only refreshes the UI and stream; binding r2 requests the
        // operation message and config and reports the entry.
        if (currentRoom == null || !currentRoom.roomId.equals(room.roomId)) {
            LiveConfigRepository.requestOperationMsg(room.roomId);
            reportRoomEnter(firstEnter, room.roomId);
            LiveConfigRepository.requestEnterRoomConfig();
        }
        // Shared through GlobalState so other code, such as the data entry report in
        // applyFullScreen, sees the same room.
        currentRoom = room;
        RoomList.RoomInfo _room = currentRoom;
        GlobalState.roomInfo = _room;
        // The battle status request goes out on every bind, even for the same room, while the gift
        // switch is open.
        if (sideBarController != null && GlobalState.getLiveInfo().giftSwitchOpen) {
            GameDataView.requestMatchBattleStatus(room.roomId);
        }
    }

    /**
     * showType 2 stops the player and shows the room's cover image, hiding the play switch and
     * quality controls. showType 1 asks for stream info and hands the result to showPlayerQuality.
     * Other types change nothing.
     */
    public final void playRoomStream(RoomList.RoomInfo room) {
        int streamType = room.showType;
        if (streamType == 2) {
            LivePlayerWrapper wrapper = playerWrapper;
            // The labeled block lets the already-shown-cover case skip the reload while still
            // hiding the controls after it.
            coverLoad:
            {
                if (wrapper != null) {
                    String imageUrl = room.imageUrl;
                    TMEPlayer player = wrapper.player;
                    if (player != null) {
                        player.stop();
                    }
                    // Resetting the state and clearing streamInfo means a later stream room is
                    // never taken for the same stream, and the mobile data warning can show again.
                    wrapper.playerState = TMEPlayerState.Unknown;
                    wrapper.streamInfo = null;
                    wrapper.ignoreMobileNetWarn = false;
                    FrameLayout videoContainer = wrapper.playerContainer;
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.INVISIBLE);
                    }
                    wrapper.dismissStateLayout();
                    // On first creation, the cover fills the wrapper's root layout on black with
                    // FIT_CENTER, and a no-video tip is posted to showTipOnVideoCenter, which this
                    // page handles itself.
                    if (wrapper.coverImage == null) {
                        wrapper.coverImage = new ImageView(wrapper.context);
                        wrapper.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        wrapper.coverImage.setBackgroundColor(Color.BLACK);
                        FrameLayout rootContainer = wrapper.rootLayout;
                        if (rootContainer != null) {
                            rootContainer.addView(wrapper.coverImage, params);
                        }
                        Context context = wrapper.context;
                        if (context != null) {
                            VideoTipsBean tips = new VideoTipsBean(context, com.tencent.tme.live.room.R.string.tme_no_video_warn, true);
                            EventBus.getInstance().post("showTipOnVideoCenter", tips);
                        }
                    }
                    ImageView coverView = wrapper.coverImage;
                    if (coverView != null) {
                        // A GONE cover was hidden by showPlayerQuality when a stream room was
                        // entered, so coming back to a cover room posts the tip again.
                        if (coverView.getVisibility() == View.GONE) {
                            Context context = wrapper.context;
                            if (context != null) {
                                VideoTipsBean tips = new VideoTipsBean(context, com.tencent.tme.live.room.R.string.tme_no_video_warn, true);
                                EventBus.getInstance().post("showTipOnVideoCenter", tips);
                            }
                        } else {
                            // Example: moving between two cover rooms with the same imageUrl keeps
                            // the cover and skips the reload.
                            String shownUrl = wrapper.coverUrl;
                            if (shownUrl != null && shownUrl.equals(imageUrl)) {
                                // the same cover is already shown
                                break coverLoad;
                            }
                        }
                        // The start time is taken here so the load callback or the empty-URL
                        // report can measure how long the cover took.
                        wrapper.coverImage.setVisibility(View.VISIBLE);
                        long startTime = System.currentTimeMillis();
                        // coverUrl is recorded before loading, which is what the same-URL check
                        // above compares against.
                        if (!TextUtils.isEmpty(imageUrl)) {
                            wrapper.coverUrl = imageUrl;
                            ImageView target = wrapper.coverImage;
                            LoadReportCallback listener = new LoadReportCallback(wrapper, startTime, imageUrl);
                            // An exception thrown while starting the load is printed and
                            // swallowed, leaving the cover visible.
                            try {
                                ImageLoaderUtil.loadImageForViewGroup(imageUrl, target, false, 0, 0, false, listener);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        } else {
                            wrapper.reportDiagram(startTime, "", -2);
                        }
                    }
                }
            }
            PlayerControlBar controlBar = danmuController;
            if (controlBar != null) {
                if (controlBar.playSwitch != null) {
                    controlBar.playSwitch.setVisibility(View.INVISIBLE);
                }
                if (controlBar.qualityGroup != null) {
                    controlBar.qualityGroup.setVisibility(View.INVISIBLE);
                }
            }
        } else if (streamType == 1) {
            // With the player disabled, only the controls are hidden and no stream info is
            // requested.
            if (GlobalState.getLiveInfo().playerDisable) {
                PlayerControlBar controlBar = danmuController;
                if (controlBar != null) {
                    if (controlBar.playSwitch != null) {
                        controlBar.playSwitch.setVisibility(View.INVISIBLE);
                    }
                    if (controlBar.qualityGroup != null) {
                        controlBar.qualityGroup.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            }
            // The callback gets the stream list and the selected stream, which may be null.
            LiveConfigRepository.requestStreamInfo(room, (streams, selected) -> showPlayerQuality(streams, selected));
        }
    }

    /**
     * A null selection changes nothing, not even the controls. Otherwise the cover is hidden, the
     * video container shown and the stream stored, then one of three paths runs: a mobile warning,
     * playback, or a state warning. Finally the control bar gets the stream list.
     */
    private void showPlayerQuality(List streams, Object defaultStream) {
        // Returning early keeps the play switch and quality controls in whatever state
        // playRoomStream left them.
        if (defaultStream == null) {
            return;
        }
        LivePlayerWrapper wrapper = playerWrapper;
        if (wrapper != null) {
            RoomList.StreamSelector stream = (RoomList.StreamSelector) defaultStream;
            if (wrapper.player != null) {
                ImageView coverView = wrapper.coverImage;
                // isMobileNet ends up true only when the network type is 1.
                boolean mobileNet = true;
                boolean coverVisible;
                if (coverView != null) {
                    coverVisible = coverView.getVisibility() == View.VISIBLE;
                    wrapper.coverImage.setVisibility(View.GONE);
                } else {
                    coverVisible = false;
                }
                FrameLayout videoContainer = wrapper.playerContainer;
                if (videoContainer != null) {
                    videoContainer.setVisibility(View.VISIBLE);
                }
                // Streams count as the same only when both vids are non-null and equal; a null vid
                // on either side counts as a new stream.
                RoomList.StreamSelector previous = wrapper.streamInfo;
                String previousId;
                String newId;
                boolean sameStream;
                if (previous != null && (previousId = previous.vid) != null && (newId = stream.vid) != null
                        && previousId.equals(newId)) {
                    sameStream = true;
                } else {
                    sameStream = false;
                }
                // Stored before the checks so the netStateChange and onStart paths that replay the
                // current stream use this selection.
                wrapper.streamInfo = stream;
                wrapper.wasCoverVisible = coverVisible;
                // netState also feeds the old-type log in netStateChange.
                if ((wrapper.netState = NetworkUtil.getNetworkType(wrapper.context)) != 1) {
                    mobileNet = false;
                }
                wrapper.isMobileNet = mobileNet;
                // Example: entering a stream room straight from a cover room records
                // wasCoverVisible true, so unless the mobile warning applies, the state warning
                // shows instead of autoplay.
                if (mobileNet && !wrapper.ignoreMobileNetWarn) {
                    wrapper.showWarning(com.tencent.tme.live.room.R.string.tme_mobile_net_warn);
                } else if (!wrapper.wasCoverVisible && !wrapper.loadFinished) {
                    if (!sameStream) {
                        wrapper.startPlay(stream.addr);
                    }
                } else {
                    wrapper.showStateWarning();
                }
            }
        }
        // The controls are refreshed even when the wrapper or player is missing.
        PlayerControlBar controlBar = danmuController;
        if (controlBar != null) {
            ImageView playSwitch = controlBar.playSwitch;
            if (playSwitch != null) {
                playSwitch.setVisibility(View.VISIBLE);
            }
            LinearLayout qualityGroup = controlBar.qualityGroup;
            if (qualityGroup != null) {
                qualityGroup.setVisibility(View.VISIBLE);
            }
            PlayerControlBar qualityBar = danmuController;
            RoomList.StreamSelector stream = (RoomList.StreamSelector) defaultStream;
            TextView qualityText = qualityBar.qualityText;
            if (qualityText != null) {
                qualityText.setText(stream.name);
            }
            PlayerQualitySetView qualityView = qualityBar.qualitySetView;
            // The quality view's current stream and list are replaced in place, then the adapter
            // is refreshed; the quality view itself is read without a null check.
            qualityView.currentStream = stream;
            qualityView.streams.clear();
            qualityView.streams.addAll(streams);
            qualityView.adapter.refresh();
        }
    }

    /**
     * Locale.US with %,d groups thousands with commas whatever the device locale, so 1234567
     * becomes "1,234,567".
     */
    public final void setOnlineNum(long num) {
        onlineNumText.setText(String.format(Locale.US, "%,d", num));
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * True while a room list request is in flight. applyRoomList and httpAuth clear it.
     */
    public boolean loadingRoom = false;

    /**
     * Calls made while a request is pending are dropped. If the callback never comes, only
     * httpAuth clears the flag.
     */
    public void loadRoomData() {
        if (loadingRoom) {
            return;
        }
        loadingRoom = true;
        // The response goes to applyRoomList.
        LiveConfigRepository.requestRooms(items -> applyRoomList(items));
    }

    /**
     * Posts to the UI thread so applyRoomList can call it from the request callback.
     */
    public final void showLeftSideBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                populateLeftSideBar();
            }
        });
    }

    @Override
    public void dispatchEvent(String topic, Object data) {
        Log2.infoTagged(logTag, "topic:" + topic + ",event:" + data);

        switch (topic) {
            // A list that is already loaded blocks the reload.
            case "httpAuth":
                if (roomItems.size() > 0) {
                    return;
                }
                // Clearing the flag lets a reload start even with a request pending; applyRoomList
                // keeps only the first non-empty list.
                loadingRoom = false;
                loadRoomData();
                break;
            case "connLogin":
                // Example: the first connLogin gives count 1 and a first entry; each reconnect
                // after that ends and restarts tracking. Logins before any room is bound only bump
                // the count.
                connCount++;
                if (currentRoom != null) {
                    reportRoomEnter(connCount == 1, currentRoom.roomId);
                }
                break;
            // The payload's toString goes into the control bar's input box.
            case "noSendChatMsg": {
                String chatText = data.toString();
                PlayerControlBar controlBar = danmuController;
                if (controlBar != null) {
                    controlBar.setEditText(chatText);
                }
                break;
            }
            // Messages with neither content nor danmuText are skipped.
            case "receiverChatMsg": {
                // Keeps only ChatMessage items from the payload; the cast assumes the helper
                // returns a LinkedList.
                LinkedList chatMessages = (LinkedList) CommonUtils.filterInstances(data, ChatMessage.class);
                if (chatMessages.isEmpty()) {
                    return;
                }
                // Messages are dropped when the control bar or its danmaku view is missing.
                PlayerControlBar controlBar = danmuController;
                if (controlBar != null) {
                    if (controlBar.danmuView != null) {
                        for (ChatMessage msg : (LinkedList<ChatMessage>) chatMessages) {
                            controlBar.danmuView.addMsg(msg);
                        }
                    }
                }
                break;
            }
            case "updateReward": {
                // One Boolean drives the reward entry, the H5 entry and the red packet entry
                // together.
                boolean rewardVisible = ((Boolean) data).booleanValue();
                setRewardEntryVisible(rewardVisible);
                setH5EntryVisible(rewardVisible);
                RedPacketEntryManager entryMgr = redPacketEntry;
                if (entryMgr != null) {
                    if (rewardVisible) {
                        entryMgr.restoreEntry();
                    } else {
                        entryMgr.hideEntry();
                    }
                }
                break;
            }
            // Goes through the loadingRoom guard, so it is ignored while a load is in flight.
            case "loadRoomDataEvent":
                loadRoomData();
                break;
            // Event-driven room changes never count as a first entry.
            case "updateRoomInfo":
                switchRoom((RoomList.RoomInfo) data, false);
                break;
            case "updateRoomOnlineNum": {
                RoomOnlineNumMsg onlineMsg = (RoomOnlineNumMsg) data;
                // A null roomid is compared as the empty string and a null count becomes 0.
                String onlineRoomId = onlineMsg.roomid != null ? onlineMsg.roomid : "";
                long onlineCount = onlineMsg.real_online_num == null ? 0L : onlineMsg.real_online_num.longValue();
                if (currentRoom != null && currentRoom.roomId.equals(onlineRoomId)) {
                    setOnlineNum(onlineCount);
                }
                break;
            }
            // Notices for other rooms, and any notice before a room is bound, are dropped.
            case "operationLiveMsg": {
                OperationInfo opInfo = (OperationInfo) data;
                if (opInfo.roomId == null || currentRoom == null || !opInfo.roomId.equals(currentRoom.roomId)) {
                    return;
                }
                // The id of the last shown notice is kept in preferences under a cache key, so a
                // notice with the same msgId is never shown twice.
                String lastOpMsgId = CommonUtils.getPrefString(CommonUtils.buildCacheKey("operation_live_notice"), "");
                boolean alreadyShown = lastOpMsgId == null ? false : lastOpMsgId.equals(opInfo.msgId);
                if (alreadyShown || noticeText == null) {
                    return;
                }
                // Example: msgId a is shown; a again is ignored; b replaces the text and restarts
                // the hide timer.
                noticeLayout.setVisibility(View.VISIBLE);
                CommonUtils.putLivePrefString(CommonUtils.buildCacheKey("operation_live_notice"), opInfo.msgId);
                noticeText.setText(opInfo.content);
                // The shared runnable is cancelled first so the new notice gets its full duration
                // instead of an older notice's remaining delay.
                noticeText.removeCallbacks(hideNoticeRunnable);
                // postDelayed takes milliseconds, so duration is treated as milliseconds.
                noticeText.postDelayed(hideNoticeRunnable, opInfo.duration);
                break;
            }
            case "enterLiveConfigRefresh":
                // With the reward switch open and a FrameLayout parent, a new reward entry is
                // added to the header container and kept hidden until updateReward turns it on.
                if (GlobalState.getLiveInfo().rewardSwitchOpen && rootView.getParent() instanceof FrameLayout) {
                    FrameLayout parentLayout = (FrameLayout) rootView.getParent();
                    rewardEntry = new RewardEnterView(parentLayout.getContext());
                    PaddingHelper paddingHelper = entryListContainer;
                    paddingHelper.restorePadding(rootView);
                    paddingHelper.headerContainer.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) paddingHelper.headerContainer.getLayoutParams();
                    if (lp != null) {
                        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                    paddingHelper.headerContainer.addView(rewardEntry, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    setRewardEntryVisible(false);
                }
                // With the debug switch on, an H5 entry goes into the footer container, unless the
                // red packet entry is already mounted.
                if (GlobalState.getLiveInfo().debugSwitch) {
                    RedPacketEntryManager entryMgr = redPacketEntry;
                    if (entryMgr != null && entryMgr.isMounted()) {
                        // This return also skips the break, which is harmless because nothing
                        // follows the switch.
                        return;
                    }
                    if (rootView.getParent() instanceof FrameLayout) {
                        h5Entry = new H5EntryView(rootView.getContext());
                        h5Entry.setShowStateCallback(new H5EntryCallbackAdapter(this));
                        h5Entry.setOnEntryStateCallback(new H5EntryListenerAdapter(this));
                        H5EntryView entryView = h5Entry;
                        // Marked live again before its listener is installed; onStop sets it back
                        // to destroyed.
                        entryView.destroyed = false;
                        H5EntryView.setEntryStateListener(new H5EntryListenerImpl(entryView));
                        PaddingHelper paddingHelper = entryListContainer;
                        paddingHelper.restorePadding(rootView);
                        paddingHelper.footerContainer.setVisibility(View.VISIBLE);
                        paddingHelper.footerContainer.addView(h5Entry, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        setH5EntryVisible(false);
                    }
                }
                break;
            // Hiding uses INVISIBLE, so the overlay keeps its layout space.
            case "entry_list_show_state_changed": {
                boolean isShowing = ((Boolean) data).booleanValue();
                PaddingHelper paddingHelper = entryListContainer;
                if (paddingHelper != null) {
                    View container = paddingHelper.contentView;
                    if (container != null) {
                        if (!isShowing) {
                            container.setVisibility(View.INVISIBLE);
                        } else {
                            // Showing happens only when at least one container is VISIBLE.
                            // Example: header INVISIBLE after a detach, footer GONE, list VISIBLE
                            // shows the overlay; all three hidden leaves it as it was.
                            boolean isAnyVisible = false;
                            FrameLayout headerC = paddingHelper.headerContainer;
                            if (headerC != null && headerC.getVisibility() == View.VISIBLE) {
                                isAnyVisible = true;
                            }
                            FrameLayout footerC = paddingHelper.footerContainer;
                            if (footerC != null && footerC.getVisibility() == View.VISIBLE) {
                                isAnyVisible = true;
                            }
                            LinearLayout listC = paddingHelper.listContainer;
                            if (listC != null && listC.getVisibility() == View.VISIBLE) {
                                isAnyVisible = true;
                            }
                            if (isAnyVisible) {
                                paddingHelper.contentView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
            }
            // Ignored when there is no toast holder or the payload is not a VideoTipsBean. The
            // tip's visible flag chooses between two toast styles, and each style is created once
            // and found again by its tag.
            case "showTipOnVideoCenter": {
                RunnableHolder toastCtrl = videoToastController;
                if (toastCtrl == null) {
                    return;
                }
                // liveContainer is looked up in the page view and must exist for either toast
                // style.
                if (data != null && data instanceof VideoTipsBean) {
                    RelativeLayout liveContainer = rootView.findViewById(R.id.liveContainer);
                    VideoTipsBean tipBean = (VideoTipsBean) data;
                    String tipText = tipBean.text;
                    // The big style spans the full width on one line with 16dp vertical padding
                    // and 13sp text.
                    if (tipBean.visible) {
                        Context context = liveContainer.getContext();
                        View existing = liveContainer.findViewWithTag("tme_video_toast_big");
                        TextView toastView;
                        if (existing != null) {
                            toastView = (TextView) existing;
                            toastView.setVisibility(View.VISIBLE);
                        } else {
                            toastView = new TextView(context);
                            int padding = CommonUtils.dpToPx(context, 16.0F);
                            ImageLoaderUtil.setBackgroundFromRes(com.tencent.tme.live.framework.R.string.bg_reward_receiver_success,
                                    toastView);
                            toastView.setGravity(Gravity.CENTER);
                            toastView.setSingleLine();
                            toastView.setPadding(0, padding, 0, padding);
                            toastView.setTextSize(13.0F);
                            toastView.setTextColor(context.getResources()
                                    .getColor(com.tencent.tme.live.framework.R.color.tme_live_toast_color));
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            toastView.setTag("tme_video_toast_big");
                            liveContainer.addView(toastView, params);
                            // The hide runnable is created together with the view, so only the
                            // first creation sets it.
                            toastCtrl.showRunnable = new HideTextTask(toastCtrl, toastView);
                        }
                        toastView.setText(tipText);
                        // Cancelling before reposting gives the latest tip a full 3 seconds
                        // instead of the rest of an earlier delay.
                        Runnable hider = toastCtrl.showRunnable;
                        if (hider != null) {
                            toastView.removeCallbacks(hider);
                            toastView.postDelayed(toastCtrl.showRunnable, 3000L);
                        }
                        // The break keeps the small style below for tips whose visible flag is
                        // false.
                        break;
                    }
                    // The small style wraps its text, with 10dp by 5dp padding and 11sp text.
                    Context context = liveContainer.getContext();
                    View existing = liveContainer.findViewWithTag("tme_video_toast");
                    TextView toastView;
                    if (existing != null) {
                        toastView = (TextView) existing;
                        toastView.setVisibility(View.VISIBLE);
                    } else {
                        toastView = new TextView(context);
                        int horizontalPadding = CommonUtils.dpToPx(context, 10.0F);
                        int verticalPadding = CommonUtils.dpToPx(context, 5.0F);
                        ImageLoaderUtil.setBackgroundFromRes(com.tencent.tme.live.framework.R.string.chat_background_message,
                                toastView);
                        toastView.setGravity(Gravity.CENTER);
                        toastView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        toastView.setTextSize(11.0F);
                        toastView.setTextColor(context.getResources()
                                .getColor(com.tencent.tme.live.framework.R.color.tme_live_label_color));
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        toastView.setTag("tme_video_toast");
                        liveContainer.addView(toastView, params);
                        toastCtrl.hideRunnable = new HideViewTask(toastCtrl, toastView);
                    }
                    toastView.setText(tipText);
                    // Same cancel-then-repost rule as the big toast, also 3 seconds.
                    Runnable hider = toastCtrl.hideRunnable;
                    if (hider != null) {
                        toastView.removeCallbacks(hider);
                        toastView.postDelayed(toastCtrl.hideRunnable, 3000L);
                    }
                }
                break;
            }
            // Only showType 1 rooms with an active, not suspended player react. Type 3 warns and
            // pauses. Type 2 resumes or suspends depending on whether the cover was showing. Type
            // 1 warns and pauses until mobile data is accepted (checkMobileNet), then plays on.
            case "netStateChange": {
                // The Integer cast happens only inside this check, so other room types never read
                // the payload.
                LivePlayerWrapper wrapper = playerWrapper;
                if (wrapper != null && currentRoom != null && currentRoom.showType == 1) {
                    int netType = ((Integer) data).intValue();
                    // While a warning is on screen or before a player exists, the change is
                    // ignored, and netState is not updated either.
                    if (!wrapper.isWarningShown() && wrapper.player != null) {
                        Log2.infoTagged("LivePlayerWrapper",
                                "netStateChange oldType=" + wrapper.netState + " newType=" + netType);
                        wrapper.netState = netType;
                        if (netType == 3) {
                            wrapper.showWarning(com.tencent.tme.live.room.R.string.tme_no_network_warn);
                            wrapper.onShow();
                        } else if (netType != 1) {
                            if (netType == 2) {
                                if (wrapper.isMobileNet) {
                                    if (!wrapper.wasCoverVisible) {
                                        wrapper.playCurrentStream();
                                    } else {
                                        wrapper.showStateWarning();
                                    }
                                } else if (!wrapper.wasCoverVisible) {
                                    wrapper.onHide();
                                } else {
                                    wrapper.showStateWarning();
                                }
                            }
                        } else if (wrapper.checkMobileNet()) {
                            wrapper.onHide();
                        }
                    }
                }
                // Runs on every network change, including ones the player checks above skipped.
                PlayTimer playTimer = PlayTimer.getInstance();
                if (playTimer.task != null) {
                    playTimer.task.lastMessage = "";
                }
                break;
            }
            // Any Throwable from the animation is logged by its message and does not leave
            // dispatchEvent.
            case "redPacketMsg":
                try {
                    RedPacketEntryManager entryMgr = redPacketEntry;
                    // Whether the chat room tab is selected is passed along with the payload.
                    if (entryMgr != null && sideBarController != null && (data instanceof RedPacketInfo)) {
                        entryMgr.playRedPacketAnim(rootView, (RedPacketInfo) data,
                                sideBarController.isTabSelected(R.string.tme_chat_room),
                                entryCallback);
                    }
                } catch (Throwable t) {
                    Log2.infoTagged(logTag, t.getLocalizedMessage());
                }
                break;
            // A null payload is ignored, and so is a missing control bar or emoji view.
            case "emojListChanged": {
                PlayerControlBar controlBar = danmuController;
                if (controlBar != null && data != null) {
                    List emojList = (List) data;
                    HotEmojView emojView = controlBar.emojView;
                    if (emojView != null) {
                        emojView.setEmojList(emojList);
                    }
                }
                break;
            }
        }
    }

    /**
     * Counts connLogin events for the page's lifetime; nothing here resets it.
     */
    public int connCount = 0;
    /**
     * Makes the first-entry begin in reportRoomEnter happen at most once per page.
     */
    public boolean reportedEnter = false;

    /**
     * Returns null when no titlebar component is registered.
     */
    public final View getTitleBar() {
        ViewComponent titleComp = getManager().findComponent(R.id.titlebar);
        return titleComp != null ? titleComp.view : null;
    }

    /**
     * One shared instance, so operationLiveMsg can cancel the hide it posted. It only hides a
     * notice that is still visible, for example one the close icon has not already hidden.
     */
    public final Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            View noticeView = noticeLayout;
            if (noticeView != null && noticeView.getVisibility() == View.VISIBLE) {
                noticeLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Passed to the red packet manager through EntryMountCallback in switchRoom and through
     * redPacketMsg. It places, checks and removes entry views in entryListContainer.
     */
    public RedPacketEntryManager.EntryStateListener entryCallback = new RedPacketEntryManager.EntryStateListener() {
        @Override
        public void onMounted(View view) {
            PaddingHelper paddingHelper = entryListContainer;
            if (paddingHelper != null) {
                View root = rootView;
                if (root != null) {
                    paddingHelper.restorePadding(root);
                    paddingHelper.listContainer.setVisibility(View.VISIBLE);
                    paddingHelper.listContainer.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        }

        @Override
        public void onHidden() {
            visible = true;
        }

        @Override
        public boolean canShow(View entryView) {
            PaddingHelper paddingHelper = entryListContainer;
            if (paddingHelper != null) {
                LinearLayout listC = paddingHelper.listContainer;
                if (listC != null && listC.indexOfChild(entryView) != -1) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onDetached(View view) {
            PaddingHelper paddingHelper = entryListContainer;
            if (paddingHelper != null) {
                if (paddingHelper.headerContainer.indexOfChild(view) != -1) {
                    paddingHelper.headerContainer.removeView(view);
                    // The header becomes INVISIBLE and keeps its space, while the footer and list
                    // become GONE.
                    paddingHelper.headerContainer.setVisibility(View.INVISIBLE);
                }
                if (paddingHelper.footerContainer.indexOfChild(view) != -1) {
                    paddingHelper.footerContainer.removeView(view);
                    paddingHelper.footerContainer.setVisibility(View.GONE);
                }
                if (paddingHelper.listContainer.indexOfChild(view) != -1) {
                    paddingHelper.listContainer.removeView(view);
                    paddingHelper.listContainer.setVisibility(View.GONE);
                }
            }
        }

        // Showing needs no page change.
        @Override
        public void onShown() {
        }
    };

    /**
     * Pauses the page; the activity's onPause reaches it (AppUtils.dispatchLifecycle). loadFinished
     * is set before pausing, so a stream callback arriving afterwards suspends instead of starting
     * playback.
     */
    @Override
    public void onResume() {
        // Each part is skipped when it is null.
        LivePlayerWrapper wrapper = playerWrapper;
        if (wrapper != null) {
            // loadFinished true is the flag showPlayerQuality and onStart check.
            wrapper.loadFinished = true;
            // onShow is the same call netStateChange makes when it warns about no network;
            // onStart's onHide undoes it.
            wrapper.onShow();
        }
        PlayerControlBar controlBar = danmuController;
        if (controlBar != null) {
            DanmuView danmuView = controlBar.danmuView;
            if (danmuView != null) {
                // Danmaku are only touched once prepared: paused, and the screen cleared.
                danmuView.pause();
            }
        }
        // onStart clears this flag again.
        RewardEnterView rewardView = rewardEntry;
        if (rewardView != null && rewardView.control != null) {
            rewardView.control.paused = true;
        }
    }

    @Override
    public void onStop() {
        LivePlayerWrapper wrapper = playerWrapper;
        if (wrapper != null) {
            TMEPlayer player = wrapper.player;
            if (player != null) {
                // The callbacks are detached before pause, stop and release.
                player.setVideoLogCallback(null);
                wrapper.player.setVideoControlCallback(null);
                wrapper.player.pause();
                wrapper.player.stop();
                wrapper.player.release();
            }
            // The stream, cover and state fields are reset alongside the player.
            wrapper.streamInfo = null;
            wrapper.coverUrl = null;
            wrapper.wasCoverVisible = false;
            wrapper.loadFinished = false;
            wrapper.pausedState = wrapper.playerState = TMEPlayerState.Unknown;
            // With the wrapper gone, the player steps in onStart, playRoomStream,
            // showPlayerQuality and netStateChange are all skipped; only bindView creates a new
            // wrapper.
            playerWrapper = null;
        }
        PlayerControlBar controlBar = danmuController;
        if (controlBar != null) {
            DanmuView danmuView = controlBar.danmuView;
            if (danmuView != null) {
                danmuView.destroy();
            }
            MainHandler mainHandler = MainHandler.getInstance();
            Runnable tick = controlBar.hideTask;
            // Removes the control bar's pending hide task from the main handler so it cannot run
            // after teardown.
            mainHandler.getHandler().removeCallbacks(tick);
        }
        RewardEnterView rewardView = rewardEntry;
        if (rewardView != null) {
            rewardView.release();
        }
        // The H5 entry is marked destroyed, emptied, and its dialog dismissed if open.
        H5EntryView h5View = h5Entry;
        if (h5View != null) {
            h5View.destroyed = true;
            h5View.removeAllViews();
            Dialog dialog = h5View.dialog;
            if (dialog != null && dialog.isShowing()) {
                h5View.dialog.dismiss();
            }
        }
        // Red packet teardown: the entry view is reset, the repository marked released, the
        // animation cancelled and the pending packet dropped.
        RedPacketEntryManager entryMgr = redPacketEntry;
        if (entryMgr != null) {
            PacketEntryView entryView = entryMgr.entryView;
            if (entryView != null) {
                entryView.reset();
            }
            EntryRepository repository = entryMgr.entryLayoutHelper;
            if (repository != null) {
                repository.isReleased = true;
            }
            AnimationState animationState = entryMgr.entryAnimState;
            if (animationState != null) {
                AnimatorSet animatorSet = animationState.animatorSet;
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
                animationState.animatorSet = null;
            }
            entryMgr.pendingPacketBean = null;
            // A mounted entry is detached through the manager's listener; for entryCallback, that
            // removes it from its container.
            if (entryMgr.parentView != null) {
                PacketEntryView mounted = entryMgr.entryView;
                if (mounted != null) {
                    RedPacketEntryManager.EntryStateListener listener = entryMgr.listener;
                    if (listener != null) {
                        listener.onDetached(mounted);
                    }
                    entryMgr.entryView = null;
                }
            }
            // Clearing the parent and the mounting flag means a later switchRoom neither mounts
            // nor logs a mount in progress.
            entryMgr.parentView = null;
            entryMgr.mounting = false;
        }
        // Stops the next initView from queuing a room load.
        GlobalState.getGameBean().needReload = false;
        // Ends any room tracking begun by reportRoomEnter.
        RoomEnterTracker.getInstance().end();
        PlayTimer.getInstance().reset();
        // The emoji manager's flags, downloaded list, handler messages, thread and bitmap cache
        // are all cleared so the next room switch starts fresh.
        EmojiResourceManager emojiManager = EmojiResourceManager.getInstance();
        emojiManager.requesting = false;
        emojiManager.downloading = false;
        List<WeightedItem> emojiList = emojiManager.downloadedEmojs;
        if (emojiList != null) {
            emojiList.clear();
            emojiManager.downloadedEmojs = null;
        }
        // Pending handler work is removed before the thread stops and the handler is dropped.
        Handler handler = emojiManager.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        emojiManager.stopHandlerThread();
        emojiManager.handler = null;
        HashMap<String, Bitmap> bitmapCache = emojiManager.emojiBitmaps;
        if (bitmapCache != null) {
            bitmapCache.clear();
            emojiManager.emojiBitmaps = null;
        }
        // The shared game data cache is emptied and dropped as well.
        if (GlobalState.getLiveInfo().gameDataCache != null) {
            GlobalState.getLiveInfo().gameDataCache.clear();
            GlobalState.getLiveInfo().gameDataCache = null;
        }
    }

    /**
     * Resumes the page; the activity's onResume reaches it (AppUtils.dispatchLifecycle). Playback
     * and danmaku resume only while visible. startTime is refreshed unless it holds -1. A player
     * that never started but has a stream starts fresh; otherwise it replays only if it was saved as
     * Preparing, Prepared or Playing.
     */
    @Override
    public void onStart() {
        LivePlayerWrapper wrapper = playerWrapper;
        // Nothing on the player resumes unless the page is marked visible.
        if (wrapper != null && visible) {
            wrapper.loadFinished = false;
            if (wrapper.enterTime != -1L) {
                wrapper.enterTime = System.currentTimeMillis();
            }
            // An Unknown state with a stream chosen means a stream was picked but playback never
            // started, so it plays now.
            if (wrapper.playerState == TMEPlayerState.Unknown && wrapper.streamInfo != null) {
                wrapper.playCurrentStream();
            } else {
                // Otherwise the state saved when playback was paused decides whether onHide
                // restarts it.
                TMEPlayerState savedState = wrapper.pausedState;
                if (savedState == TMEPlayerState.Preparing || savedState == TMEPlayerState.Prepared
                        || savedState == TMEPlayerState.Playing) {
                    wrapper.onHide();
                }
            }
        }
        // Danmaku resume under the same visible check as the player.
        PlayerControlBar controlBar = danmuController;
        if (controlBar != null && visible) {
            DanmuView danmuView = controlBar.danmuView;
            if (danmuView != null) {
                // only a prepared, paused view resumes
                danmuView.resume();
            }
        }
        // Clears the pause flag onResume set.
        RewardEnterView rewardView = rewardEntry;
        if (rewardView != null && rewardView.control != null) {
            rewardView.control.paused = false;
        }
    }
}
