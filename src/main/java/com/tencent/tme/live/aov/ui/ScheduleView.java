/*
 * Shows a pull-to-refresh list of match schedules, with a scoreboard entry above it. init inflates
 * the layout and binds a ScheduleDateBinder adapter to the shared matches list. It also queues
 * refreshSchedule for 300 ms later and subscribes to live config refreshes that update the
 * scoreboard text. loadPrevious and loadNext page backward and forward from the first or last
 * match's timestamp. Their repository answers are posted to the list view's thread, where
 * onPrepend and onAppend grow matches and set the reachedStart and reachedEnd flags. The static
 * helpers fill a single match row and show an operation dialog that hides the live room page.
 */
package com.tencent.tme.live.aov.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tme.biz.repo.model.ScoreBoard;
import com.tencent.tme.live.adapter.CommonAdapter;
import com.tencent.tme.live.aov.activities.TMELiveActivity;
import com.tencent.tme.live.app.GlobalState;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.live.config.LiveConfigRepository;
import com.tencent.tme.live.dialog.OperationDialog;
import com.tencent.tme.live.event.EventCallback;
import com.tencent.tme.live.framework.view.base.TMEImageView;
import com.tencent.tme.live.chat2.ImageLoaderUtil;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.bean.MatchSchedule;
import com.tencent.tme.live.panel.LiveRoomPage;
import com.tencent.tme.live.schedule.ClickListener;
import com.tencent.tme.live.schedule.DismissListener;
import com.tencent.tme.live.schedule.ListUpdater;
import com.tencent.tme.live.schedule.RefreshListener;
import com.tencent.tme.live.schedule.ScheduleDateBinder;
import com.tencent.tme.live.util3.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleView extends FrameLayout {
    public Context context;
    public TextView scoreboardScoreText;
    /**
     * Built in init over the matches list itself, so any change to matches must be followed by
     * notifyDataSetChanged.
     */
    public CommonAdapter<MatchSchedule> adapter;
    /**
     * Backs the adapter, so it is only changed inside runnables posted to the list view, never
     * replaced.
     */
    public final List<MatchSchedule> matches = new ArrayList<>();
    /**
     * Cached by getLiveShatter on first successful lookup and null until then.
     */
    public LiveRoomPage liveShatterView;
    /**
     * Once true, loadNext stops requesting and only closes the pull indicator; it is set from each
     * append answer that carries a flag.
     */
    public boolean reachedEnd = false;
    /**
     * The backward counterpart of reachedEnd, read by loadPrevious and set by onPrepend.
     */
    public boolean reachedStart = false;
    public PullToRefreshListView refreshListView;
    /**
     * Created once and then reused.
     */
    public OperationDialog dialog;
    public ScoreBoard scoreboardInfo;
    /**
     * Kept in a field so the subscription callback lives as long as the view.
     */
    private EventCallback<Object> configRefresh;

    public ScheduleView(Context context) {
        super(context);
        init(context);
    }

    public ScheduleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Does nothing once the hosting activity is gone. The dialog is built only on the first call,
     * so content passed on later calls is not shown. Showing it also marks the live room page not
     * visible and calls its onResume, if that page can be found.
     */
    public static void showOperationDialog(ScheduleView scheduleView, String content) {
        if (!CommonUtils.isActivityGone(scheduleView.context)) {
            if (scheduleView.dialog == null) {
                scheduleView.dialog = new OperationDialog(scheduleView.context, content);
                scheduleView.dialog.setOnDismissListener(new DismissListener(scheduleView));
            }
            if (!scheduleView.dialog.isShowing()) {
                scheduleView.dialog.show();
                LiveRoomPage liveShatter = scheduleView.getLiveShatter();
                if (liveShatter != null) {
                    liveShatter.visible = false;
                    liveShatter.onResume();
                }
            }
        }
    }

    /**
     * Static access to the lazy lookup in getLiveShatter, which is private.
     */
    public static LiveRoomPage liveShatterOf(ScheduleView scheduleView) {
        return scheduleView.getLiveShatter();
    }

    /**
     * Inflates one match row, appends it to linearLayout, and fills in its time, state, teams and
     * score from match.
     */
    public static void addMatchItem(ScheduleView scheduleView, MatchSchedule.Match match, LinearLayout linearLayout) {
        View itemView = LayoutInflater.from(scheduleView.context).inflate(R.layout.tme_match_item, null);
        // Each row is full width and 58dp tall, with a 2dp top gap between
        // rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(scheduleView.context, 58.0f));
        layoutParams.setMargins(0, CommonUtils.dpToPx(scheduleView.context, 2.0f), 0, 0);
        linearLayout.addView(itemView, layoutParams);
        View itemRoot = itemView.findViewById(R.id.match_item_root);
        // The background image is requested at the row's 164 by 58 dp size.
        int backgroundWidth = CommonUtils.dpToPx(scheduleView.context, 164.0f);
        int backgroundHeight = CommonUtils.dpToPx(scheduleView.context, 58.0f);
        if (itemRoot != null) {
            ImageLoaderUtil.loadBackground(CommonUtils.buildFileUrl(itemRoot.getContext().getResources().getString(R.string.match_background_match)), backgroundWidth, backgroundHeight, itemRoot, null);
        }
        TextView timeText = (TextView) itemRoot.findViewById(R.id.text_match_time);
        TextView stateText = (TextView) itemRoot.findViewById(R.id.text_match_state);
        ImageView leftLogo = (ImageView) itemRoot.findViewById(R.id.img_match_left_team);
        TextView leftName = (TextView) itemRoot.findViewById(R.id.txt_match_left_team_name);
        ImageView rightLogo = (ImageView) itemRoot.findViewById(R.id.img_match_right_team);
        TextView rightName = (TextView) itemRoot.findViewById(R.id.txt_match_right_team_name);
        TextView scoreView = (TextView) itemRoot.findViewById(R.id.txt_match_score);
        // matchTime is in seconds. Multiplying by 1000 gives epoch milliseconds, e.g. 1700000000
        // becomes 1700000000000.
        timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(match.matchTime * 1000L)));
        Log2.debugTagged("ScheduleView", "MatchFill:" + timeText.getText().toString());
        String state;
        // Status 1, 2 and 3 map to upcoming, ongoing and over labels, and any other value leaves
        // the state blank.
        switch (match.status) {
            case 1:
                state = scheduleView.context.getResources().getString(com.tencent.tme.live.framework.R.string.tme_upcoming);
                break;
            case 2:
                state = scheduleView.context.getResources().getString(com.tencent.tme.live.framework.R.string.tme_ongoing);
                break;
            case 3:
                state = scheduleView.context.getResources().getString(com.tencent.tme.live.framework.R.string.tme_over);
                break;
            default:
                state = "";
                break;
        }
        stateText.setText(state);
        // Only an ongoing match (status 2) gets the focus color.
        stateText.setTextColor(scheduleView.context.getResources().getColor(match.status == 2 ? com.tencent.tme.live.framework.R.color.tme_match_status_focus_color : com.tencent.tme.live.framework.R.color.tme_match_status_normal_color));
        // A missing team leaves that side's logo and name as inflated.
        if (match.leftTeam != null) {
            ImageLoaderUtil.loadImage(match.leftTeam.teamLogo, leftLogo);
            leftName.setText(match.leftTeam.teamName);
        }
        if (match.rightTeam != null) {
            ImageLoaderUtil.loadImage(match.rightTeam.teamLogo, rightLogo);
            rightName.setText(match.rightTeam.teamName);
        }
        int leftScore = match.leftTeamScore;
        int rightScore = match.rightTeamScore;
        int status = match.status;
        // Upcoming matches show "- : -" whatever the scores hold, and other matches show "left :
        // right", e.g. 2 and 1 become "2 : 1".
        String scoreLabel = (status == 1 ? "- : -" : String.format(Locale.getDefault(), "%d : %d", Integer.valueOf(leftScore), Integer.valueOf(rightScore))).trim();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(scoreLabel);
        // Default tint as a packed ARGB int. A tie switches it to white only when both scores are
        // above zero, so 0 : 0 keeps the default.
        int color = -6222;
        // Finished matches: tint the left score if it leads, otherwise the right one
        if (status == 3) {
            // An exception thrown while parsing the color or setting the span is printed, and the
            // score is then shown untinted.
            try {
                if (leftScore == rightScore && rightScore > 0) {
                    color = Color.parseColor("#FFFFFF");
                }
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                if (leftScore > rightScore) {
                    // The span covers the left digits plus the following space, e.g. "12 : 3"
                    // spans 0 to 3 ("12 ").
                    spannableStringBuilder.setSpan(foregroundColorSpan, 0, String.valueOf(leftScore).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // The span starts one character before the right digits, taking in the space.
                    // For example, "2 : 13" has length 6 and two right digits, so it starts at 6 -
                    // 2 - 1 = 3 and covers " 13".
                    spannableStringBuilder.setSpan(foregroundColorSpan, (scoreLabel.length() - String.valueOf(rightScore).length()) - 1, scoreLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        scoreView.setText(spannableStringBuilder);
    }

    public void init(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated layout directly under the FrameLayout.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.tme_schedule_view, this);
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.refresh_list);
        this.refreshListView = pullToRefreshListView;
        View emptyView = LayoutInflater.from(this.context).inflate(R.layout.tme_schedule_empty_view, null);
        // The list shows this view whenever matches is empty.
        pullToRefreshListView.setEmptyView(emptyView);
        this.scoreboardScoreText = (TextView) root.findViewById(R.id.scoreboard_score_text);
        this.adapter = new ScheduleDateBinder(this, this.context, this.matches, R.layout.tme_schedule_item);
        // BOTH lets the user pull at the top and at the bottom of the list, and the
        // RefreshListener receives both pulls.
        this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.refreshListView.setAdapter(this.adapter);
        // Blanking every label and the loading drawable leaves the pull gesture with no visible
        // text or icon.
        this.refreshListView.getLoadingLayoutProxy().setReleaseLabel("");
        this.refreshListView.getLoadingLayoutProxy().setPullLabel("");
        this.refreshListView.getLoadingLayoutProxy().setRefreshingLabel("");
        this.refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        this.refreshListView.getLoadingLayoutProxy().setLoadingDrawable(null);
        this.refreshListView.setShowIndicator(false);
        this.refreshListView.setOnRefreshListener(new RefreshListener(this));
        // The first page is loaded 300 ms later, through the view's message queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ScheduleView.this.refreshSchedule();
            }
        }, 300);
        ((TMEImageView) findViewById(R.id.icon_score)).setTouchable(false);
        View scoreboardLayout = findViewById(R.id.scoreboard_layout);
        ScoreBoard statusInfo = GlobalState.getLiveInfo().scoreBoard;
        this.scoreboardInfo = statusInfo;
        // The scoreboard is visible only when room info exists, has a jump url and is switched on;
        // otherwise it is gone. The state is read once, at construction.
        scoreboardLayout.setVisibility(statusInfo != null && !TextUtils.isEmpty(statusInfo.jumpUrl) && this.scoreboardInfo.switchOpen ? View.VISIBLE : View.GONE);
        scoreboardLayout.setOnClickListener(new ClickListener(this));
        // When the live config refreshes, the scoreboard text is replaced with the room title.
        // Missing info or an empty title keeps the old text. The bus holds its subscribers weakly,
        // so the view holds this one as long as it lives.
        CommonUtils.subscribe("enterLiveConfigRefresh", configRefresh = new EventCallback<Object>() {
            @Override
            public void onEvent(String topic, Object data) {
                if (GlobalState.getLiveInfo().scoreBoard == null || TextUtils.isEmpty(GlobalState.getLiveInfo().scoreBoard.title)) {
                    return;
                }
                ScheduleView.this.scoreboardScoreText.setText(GlobalState.getLiveInfo().scoreBoard.title);
            }
        });
    }

    /**
     * Inserts the batch ahead of the existing items, keeping the batch's own order. An empty batch
     * leaves the list and adapter untouched.
     */
    private void onPrepend(List list, Object atStart) {
        if (!list.isEmpty()) {
            this.matches.addAll(0, list);
            this.adapter.notifyDataSetChanged();
        }
        // A null flag keeps the previous value, while a non-null flag must be a Boolean.
        if (atStart != null) {
            this.reachedStart = ((Boolean) atStart).booleanValue();
        }
        // Runs on every answer, so the pull indicator closes even when nothing arrived.
        this.refreshListView.onRefreshComplete();
    }

    private void onAppend(List list, Object atEnd) {
        if (!list.isEmpty()) {
            this.matches.addAll(list);
            this.adapter.notifyDataSetChanged();
            // After appending, the list scrolls to the new last item.
            this.refreshListView.getRefreshableView().smoothScrollToPosition(this.matches.size() - 1);
        }
        if (atEnd != null) {
            this.reachedEnd = ((Boolean) atEnd).booleanValue();
        }
        this.refreshListView.onRefreshComplete();
    }

    /**
     * Looks up the live room page only when the context is a TMELiveActivity, finding it through
     * the activity's manager under R.id.content. A null result is not cached, so the lookup is
     * retried on the next call.
     */
    private LiveRoomPage getLiveShatter() {
        if (this.liveShatterView == null && (this.context instanceof TMELiveActivity)) {
            this.liveShatterView = (LiveRoomPage) ((TMELiveActivity) this.context).getManager().findComponent(R.id.content);
        }
        return this.liveShatterView;
    }

    /**
     * With no matches yet, a pull does a full refresh. Once the end is reached, it only closes the
     * indicator. Otherwise it requests code 2 from the last match's timestamp and appends the
     * answer.
     */
    public void loadNext() {
        int size = this.matches.size();
        if (size <= 0) {
            refreshSchedule();
        } else if (this.reachedEnd) {
            this.refreshListView.onRefreshComplete();
        } else {
            LiveConfigRepository.requestScheduleList(2, this.matches.get(size - 1).timestamp, new LiveConfigRepository.PairCallback() {
                @Override
                public void onResult(Object result, Object extra) {
                    ScheduleView.this.postAppend((List) result, extra);
                }
            });
        }
    }

    public void refreshSchedule() {
        // Code 0 with timestamp 0 asks for the first page, which ScheduleLoader then hands to
        // ListUpdater.
        LiveConfigRepository.requestScheduleList(0, 0, new ScheduleLoader());
    }

    /**
     * Answer of the first page: it replaces the list on the UI thread (ListUpdater).
     */
    public class ScheduleLoader implements LiveConfigRepository.PairCallback {
        /**
         * Exposes the outer view to ListUpdater, which receives this loader rather than the view.
         */
        public final ScheduleView scheduleView = ScheduleView.this;

        @Override
        public void onResult(Object result, Object extra) {
            // Posting to the list view makes the update run on the UI thread, like the paging
            // answers do.
            ScheduleView.this.refreshListView.post(new ListUpdater(this, (List) result));
        }
    }

    /**
     * Mirrors loadNext toward the start. It requests code 1 from the first match's timestamp,
     * stops at reachedStart, and falls back to a full refresh when the list is empty.
     */
    public void loadPrevious() {
        if (!this.matches.isEmpty()) {
            long firstId = this.matches.get(0).timestamp;
            if (this.reachedStart) {
                this.refreshListView.onRefreshComplete();
                return;
            } else {
                LiveConfigRepository.requestScheduleList(1, firstId, new LiveConfigRepository.PairCallback() {
                    @Override
                    public void onResult(Object result, Object extra) {
                        ScheduleView.this.postPrepend((List) result, extra);
                    }
                });
                return;
            }
        }
        refreshSchedule();
    }

    /**
     * The View.post runs onAppend on the UI thread, where matches and the adapter may be changed.
     */
    private void postAppend(final List list, final Object atEnd) {
        this.refreshListView.post(new Runnable() {
            @Override
            public void run() {
                ScheduleView.this.onAppend(list, atEnd);
            }
        });
    }

    /**
     * Same as postAppend, but it prepends through onPrepend.
     */
    private void postPrepend(final List list, final Object atStart) {
        this.refreshListView.post(new Runnable() {
            @Override
            public void run() {
                ScheduleView.this.onPrepend(list, atStart);
            }
        });
    }
}
