/*
 * Builds the right-side tabbed panel of the live room and reacts to bus events for it. initView
 * creates a chat tab and a schedule tab, and a "gameDataTabChanged" event later inserts a game
 * data tab between them or removes it. tabTitles and tabViews are parallel lists kept in the same
 * order, and selectedTab indexes both. The TabAdapter callbacks show the view at the chosen
 * position, post "updateReward", report tab changes and load the game data web page. dispatchEvent
 * also updates chat messages, operation notices, emoji lists and schedule entries.
 */
package com.tencent.tme.live.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.protocol.tme.broadcastMsg.MatchInfoUpdateNotify;
import com.tencent.protocol.tme.broadcastMsg.TeamInfo;
import com.tencent.tme.live.aov.ui.ScheduleView;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.chat.ChatView;
import com.tencent.tme.live.chat.GameDataView;
import com.tencent.tme.live.chat2.ChatMessageBuilder;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.framework.view.base.TMEBaseImageView;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.framework.view.base.TMETabView;
import com.tencent.tme.live.event.EventBus;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.report.AovReporter;
import com.tencent.tme.live.bean.BattleInfo;
import com.tencent.tme.live.bean.ChatMessage;
import com.tencent.tme.live.bean.MatchSchedule;
import com.tencent.tme.live.bean.MessageText;
import com.tencent.tme.live.bean.OperationInfo;
import com.tencent.tme.live.bean.RoomList;
import com.tencent.tme.live.event.EventBinder;
import com.tencent.tme.live.tab.TabAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 右侧聊天、赛程、赛事数据标签页
 */
public class RightSideShatterView extends EventBinder {

    /**
     * Always the first entry of tabViews, so tab index 0 is the chat tab in both layouts.
     */
    public ChatView chatView;
    public ScheduleView scheduleView;
    public LinearLayout tabBarLayout;
    public FrameLayout contentLayout;

    /**
     * Draws the tab bar from tabTitles; its selection callbacks keep selectedTab and view
     * visibility in step.
     */
    public TabAdapter<String> tabPager;
    /**
     * Tabs are identified by comparing these localized strings (see isTabSelected and
     * updateTabIcon), so each title must stay in the same position as its view in tabViews.
     */
    public final List<String> tabTitles = new ArrayList<>();
    public final List<View>   tabViews = new ArrayList<>();
    /**
     * Index into both tabTitles and tabViews, written only in onTabSelected. It must stay within
     * tabTitles' size or isTabSelected throws.
     */
    public int selectedTab = 0;

    /**
     * Null until a BattleInfo payload of "gameDataTabChanged" creates it, and set back to null
     * when the tab is removed.
     */
    public GameDataView gameDataView;

    @Override
    public void onPause() {
        super.onPause();
        // Stops the game data view when the panel pauses; the chat and schedule views are left as
        // they are.
        if (gameDataView != null) {
            gameDataView.stop();
        }
    }

    @Override
    public void bindView(View root) {
        // initView relies on both being set.
        tabBarLayout = root.findViewById(R.id.right_side_tabBar);
        contentLayout = root.findViewById(R.id.right_side_content);

    }

    @Override
    public int getLayoutId() {
        return R.layout.tme_live_right_side_shatter;
    }

    @Override
    public void initView() {

        // Each tab view is added to the same FrameLayout, and visibility decides which one is
        // seen.
        chatView = new ChatView(activity);
        contentLayout.addView(chatView);

        scheduleView = new ScheduleView(activity);
        contentLayout.addView(scheduleView);
        // Starts hidden so only the chat view shows before any tab is selected.
        scheduleView.setVisibility(View.GONE);

        // Order must match tabTitles below, because onTabSelected shows the view whose index
        // equals the tab position.
        tabViews.add(chatView);
        tabViews.add(scheduleView);

        tabTitles.add(getStringOrEmpty(R.string.tme_chat_room));
        tabTitles.add(getStringOrEmpty(R.string.tme_schedule));

        tabPager = new TabAdapter<String>(tabTitles, tabBarLayout) {
            @Override
            public View createTabView(View convertView, int position, String title) {
                // Reuses an existing tab item when the adapter passes one back; otherwise a new
                // item is inflated without a parent.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.tme_common_tab_item, null);
                }
                TMEBaseImageView tabBg = (TMETabView) convertView.findViewById(R.id.tab_bg);
                tabBg.setTouchable(false);
                // Every tab item gets the same unselected and selected background resources; the
                // icon on the left is set separately by updateTabIcon.
                tabBg.loadResourceIds(R.string.chat_tab_unselected, R.string.chat_tab_selected, false);
                ((TextView)convertView.findViewById(R.id.txt_content)).setText(title);
                return convertView;
            }

            @Override
            public void onTabSelected(View tabItem, String title, int position) {
                ((TMETabView)tabItem.findViewById(R.id.tab_bg)).setCheck(true);
                ((TextView)tabItem.findViewById(R.id.txt_content)).setTextColor(activity.getResources().getColor(R.color.tme_chat_tab_select_color));

                // Shows only the view at the selected position. For example, with three tabs and
                // position 1, gameDataView becomes visible while chat and schedule are set to
                // GONE.
                for (int i = 0; i < tabViews.size(); i++) {
                    tabViews.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
                }

                // The previous index is kept before selectedTab is overwritten, so the change can
                // be reported.
                int oldTab = selectedTab;
                selectedTab = position;

                boolean selectChatRoom = isTabSelected(R.string.tme_chat_room);

                // Tells listeners whether the chat room is now the selected tab.
                EventBus.getInstance().post("updateReward", selectChatRoom);
                int newTab = selectedTab;
                // Reports only real changes. getTabType maps chat to 1, schedule to 2 and game
                // data to 3, so moving from chat to game data sends {"1", "3"}.
                if (oldTab != newTab) {
                    String oldTabType = String.valueOf(getTabType(oldTab));
                    String newTabType = String.valueOf(getTabType(newTab));
                    AovReporter.getInstance().report("TVUserChangeRightTab", new String[]{oldTabType, newTabType});
                }

                // Each selection of the game data tab reports an exposure and reloads the web
                // page, even if it was loaded before.
                if (isTabSelected(R.string.tme_game_data)) {
                    if (gameDataView != null) {
                        CommonUtils.reportDataEntryShow(GameDataView.data.scheduleId, GlobalState.getRoomInfo().roomId, GlobalState.initialized);

                        if (gameDataView.webView != null) {
                            // Starts from the base URL and appends each battle parameter as a
                            // query pair. Uri.Builder encodes them, so a key "a" with value "b c"
                            // gives base?a=b%20c.
                            String url = GlobalState.getLiveInfo().gameDataWebBaseUrl;
                            List<BattleInfo.BattleParam> params = GameDataView.data.params;
                            // With no parameters, the base URL is loaded unchanged.
                            if (params != null) {
                                Uri.Builder builder = Uri.parse(url).buildUpon();
                                for(BattleInfo.BattleParam param : params) {
                                    builder.appendQueryParameter(param.key, param.value);
                                }
                                url = builder.build().toString();
                            }
                            Log2.infoTagged("GameDataView", "webUrl:" + url);
                            gameDataView.webView.load(url, null);
                        }

                    }
                }
                // Sets the selected icon for the tab at this position.
                updateTabIcon(RightSideShatterView.this, position, tabItem, true);
            }

            @Override
            public void onTabUnselected(View tabItem, String title, int position, int preSeleced) {
                ((TMETabView)tabItem.findViewById(R.id.tab_bg)).setCheck(false);
                ((TextView)tabItem.findViewById(R.id.txt_content)).setTextColor(activity.getResources().getColor(R.color.tme_chat_tab_unSelect_color));
                // The icon is chosen from the title at preSeleced, not from position.
                updateTabIcon(RightSideShatterView.this, preSeleced, tabItem, false);
            }

            @Override
            public LinearLayout.LayoutParams createLayoutParams() {
                // Width 0 with weight 1 makes all tab items share the bar width equally.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1f;
                layoutParams.width = 0;
                return layoutParams;
            }
        };


        // Subscribes to every event handled in dispatchEvent; a new case there also needs its name in
        // this array.
        register(eventNames);

    }

    /**
     * Event names this view listens to; they must match the strings used in dispatchEvent and in post
     * calls.
     */
    public static final String[] eventNames = {
        "noSendChatMsg", "receiverChatMsg", "updateMatchInfo", "operationChatMsg",
        "enterRoomConfigRefresh", "questionVoteMsg", "emojListChanged", "gameDataTabChanged"};

    /**
     * Handles every name in eventNames, and each case casts msg to the type that event carries. A
     * name that is not listed falls through to default and is ignored.
     */
    @Override
    public void dispatchEvent(String eventName, final Object msg) {
        switch (eventName) {
            case "noSendChatMsg":
                // Puts the text of the payload into the chat input box.
                chatView.setEditText(msg.toString());
                break;

            case "receiverChatMsg":
                // The payload is cast to a LinkedList of chat messages.
                LinkedList<ChatMessage> messages = (LinkedList<ChatMessage>) CommonUtils.filterInstances(msg, ChatMessage.class);
                // Hands the filtered list to the chat view to append.
                chatView.addMessages(messages);
                break;

            // Operation notices apply only to the current room, and a notice is shown once per
            // msgId.
            case "operationChatMsg":
                OperationInfo operationInfo = (OperationInfo)msg;
                String roomId = operationInfo.roomId;
                if (roomId != null && roomId.equals(GlobalState.getRoomInfo().roomId)) {
                    // 运营通知，已展示过的不再展示
                    String shownNoticeId = CommonUtils.getPrefString(CommonUtils.buildCacheKey("operation_chat_notice"), "");
                    if (shownNoticeId != null && shownNoticeId.equals(operationInfo.msgId)) {
                        break;
                    }
                    // The duration is used as the postDelayed delay, which is in milliseconds. A
                    // value of 0 hides the notice on the next message loop.
                    int duration = CommonUtils.unboxIntOrZero(Integer.valueOf(operationInfo.duration));
                    chatView.noticeText.setText(operationInfo.content);
                    chatView.noticeLayout.setVisibility(View.VISIBLE);
                    // The id is stored before the notice is scheduled to hide, so the same msgId
                    // is skipped even if the panel is rebuilt.
                    CommonUtils.putLivePrefString(CommonUtils.buildCacheKey("operation_chat_notice"), operationInfo.msgId);
                    // Cancels any pending hide first. For example, if notice A is set for 5000 ms
                    // and notice B arrives 2 s later, A's timer cannot hide B early, and B stays
                    // for its own duration.
                    chatView.removeCallbacks(chatView.hideNoticeTask);
                    chatView.postDelayed(chatView.hideNoticeTask, duration);
                }

                break;
            case "enterRoomConfigRefresh":
                if (chatView != null) {

                    // Replaces the whole chat list with a freshly built notice, dropping any
                    // earlier messages.
                    chatView.messages.clear();
                    chatView.messages.offer(ChatMessageBuilder.getInstance().buildNotice());
                    // Without this refresh, the list would still draw the cleared messages.
                    chatView.adapter.notifyDataSetChanged();
                }
                break;

            case "updateMatchInfo":
                MatchInfoUpdateNotify dataGameBean = (MatchInfoUpdateNotify)msg;
                // 更新赛程列表中对应比赛的信息
                for (int i = 0; i < scheduleView.matches.size(); i++) {
                    // Searches every schedule and every group. Each match whose group id equals
                    // season_id and whose match id equals schedule_id is replaced by a new Match
                    // built from the notification.
                    MatchSchedule schedule = scheduleView.matches.get(i);
                    if (schedule != null) {
                        List<MatchSchedule.MatchGroup> seasons = schedule.groups;
                        if (seasons != null && seasons.size() > 0) {
                            for (int j = 0; j < seasons.size(); j++) {
                                MatchSchedule.MatchGroup season = seasons.get(j);
                                String seasonId = season.groupId;
                                if (seasonId != null && seasonId.equals(dataGameBean.season_id)) {
                                    List<MatchSchedule.Match> matches = season.matches;
                                    if (matches != null) {
                                        for (int k = 0; k < matches.size(); k++) {
                                            String scheduleId = matches.get(k).matchId;
                                            if (scheduleId != null && scheduleId.equals(dataGameBean.schedule_id)) {
                                                MatchSchedule.Match match = new MatchSchedule.Match();
                                                // Null strings from the notification become empty
                                                // strings. A team whose info is null keeps the new
                                                // Team's default fields.
                                                match.matchId = dataGameBean.schedule_id == null ? "" : dataGameBean.schedule_id;

                                                MatchSchedule.Team teamA = new MatchSchedule.Team();
                                                TeamInfo teamAInfo = dataGameBean.teamA_info;
                                                if (teamAInfo != null) {
                                                    teamA.teamId = teamAInfo.team_id == null ? "" : teamAInfo.team_id;
                                                    teamA.teamLogo = teamAInfo.team_logo == null ? "" : teamAInfo.team_logo;
                                                    teamA.teamName = teamAInfo.team_name == null ? "" : teamAInfo.team_name;
                                                }
                                                match.leftTeam = teamA;

                                                MatchSchedule.Team teamB = new MatchSchedule.Team();
                                                TeamInfo teamBInfo = dataGameBean.teamB_info;
                                                if (teamBInfo != null) {
                                                    teamB.teamId = teamBInfo.team_id == null ? "" : teamBInfo.team_id;
                                                    teamB.teamLogo = teamBInfo.team_logo == null ? "" : teamBInfo.team_logo;
                                                    teamB.teamName = teamBInfo.team_name == null ? "" : teamBInfo.team_name;
                                                }
                                                match.rightTeam = teamB;

                                                // Missing scores and status become 0, and a missing
                                                // match time becomes 0L.
                                                match.leftTeamScore = CommonUtils.unboxIntOrZero(dataGameBean.teamA_score);
                                                match.rightTeamScore = CommonUtils.unboxIntOrZero(dataGameBean.teamB_score);
                                                Long matchTime = dataGameBean.match_time;
                                                match.matchTime = matchTime == null ? 0L : matchTime.longValue();
                                                match.status = CommonUtils.unboxIntOrZero(dataGameBean.status);
                                                // set keeps the match at the same list position.
                                                matches.set(k, match);
                                                // This break only leaves the match loop, so later
                                                // groups and schedules are still searched for the
                                                // same ids.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The list is redrawn after the search, even when no match was found.
                scheduleView.adapter.notifyDataSetChanged();
                if (dataGameBean != null) {
                    // A data tab that is absent, or a status of 3, leads to a removal request, but
                    // only when the current game data view has the same schedule id. A status of 2
                    // with a data tab and giftSwitchOpen set asks for the battle status of the
                    // current room instead. For example, has_data_tab 1 with status 3 takes the
                    // removal path.
                    boolean hasDataTab = CommonUtils.unboxIntOrZero(dataGameBean.has_data_tab) != 0;
                    if (!hasDataTab || CommonUtils.unboxIntOrZero(dataGameBean.status) == 3) {
                        if (this.gameDataView != null &&
                            TextUtils.equals(this.gameDataView.getScheduleId(), dataGameBean.schedule_id))
                        {
                            MessageText text = new MessageText(dataGameBean.schedule_id);
                            // The removal goes through the bus, so it is handled by the
                            // MessageText branch of "gameDataTabChanged".
                            EventBus.getInstance().post("gameDataTabChanged", text);
                        }
                    } else if (hasDataTab && CommonUtils.unboxIntOrZero(dataGameBean.status) == 2 && GlobalState.getLiveInfo().giftSwitchOpen) {
                        RoomList.RoomInfo roomInfo = GlobalState.roomInfo;
                        if (roomInfo != null) {
                            GameDataView.requestMatchBattleStatus(roomInfo.roomId);
                        }
                    }
                    break;
                }
                break;
            case "emojListChanged":
                if (chatView != null && msg != null) {
                    // The payload is used as a raw, unchecked List of emoji entries.
                    List emojList = (List)msg;

                    if (chatView.hotEmojView != null) {
                        chatView.hotEmojView.setEmojList(emojList);
                    }
                }
                break;
            // A BattleInfo payload adds the game data tab and a MessageText payload removes it.
            // Any other payload is ignored without updating the padding.
            case "gameDataTabChanged":
                if (msg instanceof BattleInfo) {
                    BattleInfo battleInfo = (BattleInfo)msg;
                    // Both giftSwitchOpen and a non-empty gameDataWebBaseUrl are required before
                    // the tab is added.
                    if (!GlobalState.getLiveInfo().giftSwitchOpen) {
                        Log2.infoTagged("LiveRightSideShatter", "gameDataSwitch false");
                        break;
                    }
                    if (TextUtils.isEmpty(GlobalState.getLiveInfo().gameDataWebBaseUrl)) {
                        Log2.infoTagged("LiveRightSideShatter", "gameDataWebBaseurl empty");
                        break;
                    }

                    if (isGameDataShowing()) {
                        // 已经存在不需要重复添加
                        Log2.infoTagged("LiveRightSideShatter", "alreadyExistsGameDataView");
                    } else {
                        // Titles are rebuilt as chat, game data, schedule, which puts game data at
                        // index 1, the index DataEntryClickListener selects.
                        tabTitles.clear();
                        tabTitles.add(getStringOrEmpty(R.string.tme_chat_room));
                        tabTitles.add(getStringOrEmpty(R.string.tme_game_data));
                        tabTitles.add(getStringOrEmpty(R.string.tme_schedule));
                        tabPager.refresh();

                        // add game data view
                        if (gameDataView == null) {
                            // A view that already exists is reused, and its data is then not
                            // replaced by this BattleInfo.
                            gameDataView = new GameDataView(activity);
                            gameDataView.setData(battleInfo);
                        }

                        // The height is fixed to the container's current height.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentLayout.getHeight());
                        // Attaching the view is what makes isGameDataShowing return true.
                        contentLayout.addView(gameDataView, params);
                        // Kept hidden until its tab is selected.
                        gameDataView.setVisibility(View.GONE);

                        // Views are rebuilt in the same order as the titles above.
                        tabViews.clear();
                        tabViews.add(chatView);
                        tabViews.add(gameDataView);
                        tabViews.add(scheduleView);
                    }
                } else if (msg instanceof MessageText) {
                    MessageText dataGameBeanId = (MessageText)msg;
                    if (dataGameBeanId != null && gameDataView != null) {
                        // Removal needs an attached game data view whose schedule id equals the
                        // payload text. A mismatch only logs an error, and a view missing from
                        // tabViews leaves everything as it is.
                        if (tabViews == null || tabViews.contains(gameDataView)) {
                            if (!TextUtils.equals(gameDataView.getScheduleId(), dataGameBeanId.text)) {
                                Log2.errorTagged("LiveRightSideShatter", "scheduleId not same: " + gameDataView.getScheduleId() + ", " + dataGameBeanId.text, null);
                            } else {
                                // Titles go back to the two-tab layout, chat and schedule.
                                tabTitles.clear();
                                tabTitles.add(getStringOrEmpty(R.string.tme_chat_room));
                                tabTitles.add(getStringOrEmpty(R.string.tme_schedule));
                                tabPager.refresh();

                                // remove game data view
                                tabViews.clear();
                                tabViews.add(chatView);
                                tabViews.add(scheduleView);

                                // Selecting tab 0 after the two-entry tabViews is restored makes
                                // the visibility loop show chat and hide schedule.
                                tabPager.select(0);

                                if (gameDataView != null) {
                                    gameDataView.setVisibility(View.GONE);
                                    contentLayout.removeView(gameDataView);
                                    // The view is stopped and set to null, so the next BattleInfo
                                    // event creates a fresh one.
                                    gameDataView.stop();
                                    gameDataView = null;
                                }
                            }
                        }
                    }
                    else {
                        Log2.errorTagged("LiveRightSideShatter", "failed, mGameDataView:" + gameDataView + ", dataGameBean:" + msg, null);
                    }
                } else {
                    break;
                }
                // Runs after any add or remove attempt, including those that only logged, so the
                // page's entry and padding match isGameDataShowing.
                updateGameDataPadding();
                break;
            default:
                break;
        }
    }

    /**
     * Picks the icon from the title at index. Schedule and game data titles get their selected or
     * unselected drawable, and any other title, such as chat, gets none, so the icon is hidden.
     * For example, index 1 in the three-tab layout is game data.
     */
    public static void updateTabIcon(RightSideShatterView shatterView, int index, View tabItem, boolean selected) {
        ImageView iv = (TMEImageView) tabItem.findViewById(R.id.iv_left_cion);
        if (iv == null) {
            return;
        }
        Context context = tabItem.getContext();
        Drawable drawable = null;
        // index must be within tabTitles, or get throws.
        String tabName = shatterView.tabTitles.get(index);
        if (shatterView.getStringOrEmpty(R.string.tme_schedule).equals(tabName)) {
            int resId = selected ? R.string.tmes_tab_schedule_select : R.string.tmes_tab_schedule_unselect;
            drawable = ImageLoaderUtil.loadDrawable(context, resId);
        } else if (shatterView.getStringOrEmpty(R.string.tme_game_data).equals(tabName)) {
            int resId = selected ? R.string.game_data_tab_selecet : R.string.game_data_tab_unselecet;
            drawable = ImageLoaderUtil.loadDrawable(context, resId);
        }

        int visible = drawable == null ? View.GONE : View.VISIBLE;
        iv.setVisibility(visible);
        if (drawable != null) {
            iv.setImageDrawable(drawable);
        }
    }

    /**
     * Compares views by identity: chat is 1, schedule 2 and game data 3. A null list, an
     * out-of-range index or an unknown view also returns 1.
     */
    public final int getTabType(int index) {
        if (tabViews == null) {
            return 1;
        } else if (index >= tabViews.size() || index < 0) {
            return 1;
        }

        if (tabViews.get(index) == chatView) {
            return 1;
        }else if (tabViews.get(index) == scheduleView) {
            return 2;
        }else if (tabViews.get(index) == gameDataView) {
            return 3;
        }

        return 1;
    }

    /**
     * Returns "" when the activity or its resources are missing. Title comparisons then just fail
     * to match instead of throwing.
     */
    public final String getStringOrEmpty(int resId) {
        if (activity == null) {
            return "";
        } else if (activity.getResources() == null) {
            return "";
        }
        return activity.getString(resId);
    }

    /**
     * Looks up the LiveRoomPage registered under R.id.content. In fullscreen with game data
     * attached, it shows the page's game data entry, uses a bottom padding of 15 dp on the top bar
     * and reports an exposure if battle data exists. Otherwise it hides the entry and uses 35 dp.
     * Left, right and top padding stay at 9, 9 and 16 dp in both cases.
     */
    public final void updateGameDataPadding() {
        LiveRoomPage livePage = (LiveRoomPage) getManager().findComponent(R.id.content);
        if (livePage != null) {
            if (livePage.gameDataLayout != null && livePage.topBar !=null) {
                if (livePage.fullScreen && livePage.sideBarController != null&& livePage.sideBarController.isGameDataShowing()) {
                    // 全屏且已有赛事数据时显示入口
                    livePage.gameDataLayout.setVisibility(View.VISIBLE);
                    livePage.topBar.setPadding(CommonUtils.dpToPx(livePage.activity, 9.0F),
                                               CommonUtils.dpToPx(livePage.activity, 16.0F),
                                               CommonUtils.dpToPx(livePage.activity, 9.0F),
                                               CommonUtils.dpToPx(livePage.activity, 15.0F));
                    if (GameDataView.data != null) {
                        CommonUtils.reportDataEntryShow(GameDataView.data.scheduleId,GlobalState.getRoomInfo().roomId, GlobalState.initialized);
                    }
                }else{
                    livePage.gameDataLayout.setVisibility(View.GONE);
                    livePage.topBar.setPadding(CommonUtils.dpToPx(livePage.activity, 9.0F),
                                               CommonUtils.dpToPx(livePage.activity, 16.0F),
                                               CommonUtils.dpToPx(livePage.activity, 9.0F),
                                               CommonUtils.dpToPx(livePage.activity, 35.0F));
                }
            }
        }
    }

    public boolean isTabSelected(int tabNameResId) {
        // Compares the localized title with the title at selectedTab, so it is true only when that
        // exact string is at the selected position.
        return getStringOrEmpty(tabNameResId).equals(tabTitles.get(selectedTab));
    }

    public boolean isGameDataShowing() {
        // A game data view that exists but is not a child of contentLayout counts as not showing.
        if (contentLayout != null && gameDataView != null) {
            int index = contentLayout.indexOfChild(gameDataView);
            if (index != -1) {
                return true;
            }
        }
        return false;
    }
}
