/*
 * Shows a pull-to-refresh list of schedule days, where each row holds that day's seasons and their
 * match cards, plus an optional scoreboard entry that opens a web dialog. Construction inflates
 * the layout, wires the adapter and refresh listener, and requests the first page 300 ms later.
 * Pulling down requests entries before the first day and prepends them. Pulling up requests
 * entries after the last day and appends them. Every network result is posted to the list view, so
 * mList and the adapter change on the UI thread. updateData swaps single matches in place from
 * push notifications. While the scoreboard dialog is open, the live shatter is paused.
 */
package com.tencent.tme.biz.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.protocol.tme.broadcastMsg.MatchInfoUpdateNotify;
import com.tencent.tme.biz.activities.TMELiveActivity;
import com.tencent.tme.biz.common.Globals;
import com.tencent.tme.biz.notify.NotifyEvent;
import com.tencent.tme.biz.repo.HttpRepos;
import com.tencent.tme.biz.repo.model.ScheduleInfo;
import com.tencent.tme.biz.repo.model.ScoreBoard;
import com.tencent.tme.biz.shatter.LiveShatter;
import com.tencent.tme.biz.tools.DateUtil;
import com.tencent.tme.biz.tools.ImageLoaderUitl;
import com.tencent.tme.biz.view.adapter.CommonAdapter;
import com.tencent.tme.biz.view.adapter.ViewHolder;
import com.tencent.tme.biz.view.base.TMEImageView;
import com.tencent.tme.biz.view.base.WebDialog;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.live.event.EventCallback;
import com.tencent.tme.tools.DeviceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleView extends FrameLayout {

    /**
     * Request types for HttpRepos.getScheduleList: 0 asks for the first page, 1 asks for entries
     * to place above the first day, and 2 asks for entries to place after the last day.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_TOP = 1;
    private static final int TYPE_BOTTOM = 2;
    private final String TAG = "ScheduleView";
    private Context mContext;
    private PullToRefreshListView mRefreshListView;
    private CommonAdapter<ScheduleInfo> mAdapter;
    /**
     * Backing list shared with the adapter; each change to it is followed by notifyDataSetChanged
     * so the rows match the list.
     */
    private final List<ScheduleInfo> mList = new ArrayList<>();
    /**
     * Set only from the callback's param once a direction reports no more data; after that, a pull
     * in that direction just ends the refresh animation without a request.
     */
    private boolean mTopScheduleFinished = false;
    private boolean mBottomScheduleFinished = false;

    private TextView mScoreBoardText;
    private ScoreBoard mScoreBoard;
    /**
     * Non-null only while a dialog object exists; the dismiss listener clears it so the next click
     * builds a new one.
     */
    private WebDialog mScoreBoardDialog;

    /**
     * Resolved lazily by getLiveShatter and cached once found.
     */
    private LiveShatter mLiveShatter;

    public ScheduleView(Context context) {
        super(context);
        init(context);
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;

        // Passing this as root attaches the layout to this FrameLayout, so the returned view is
        // this view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tme_schedule_view, this);
        mRefreshListView = view.findViewById(R.id.refresh_list);
        // Shown by the list when the adapter has no rows, for example before the first load
        // returns or when it returns nothing.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.tme_schedule_empty_view, null);
        mRefreshListView.setEmptyView(emptyView);
        mScoreBoardText = view.findViewById(R.id.scoreboard_score_text);

        // The adapter must exist before the delayed loadData callback calls notifyDataSetChanged
        // on it.
        initAdapter();
        postDelayed(new Runnable() {
            public void run() {
                loadData();
            }
        }, 300);

        // Scoreboard visibility is decided once, here, from the global config; the listener below
        // changes only the title text.
        setScoreBoardLayout();

        // Each init registers a new listener; it updates the title only when the refreshed config
        // carries a non-empty one, and leaves visibility as it was.
        NotifyEvent.add("enterLiveConfigRefresh", new EventCallback<Object>() {
            @Override
            public void onEvent(String topic, Object msg) {
                if (Globals.mGlobalConfig.scoreBoard != null && !TextUtils.isEmpty(Globals.mGlobalConfig.scoreBoard.title)) {
                    mScoreBoardText.setText(Globals.mGlobalConfig.scoreBoard.title);
                }
            }
        });
    }

    /**
     * Resolves only when the context is a TMELiveActivity; otherwise it returns null, and callers
     * skip pause and resume. A failed lookup is retried on the next call.
     */
    private LiveShatter getLiveShatter() {
        if (mLiveShatter == null && mContext instanceof TMELiveActivity) {
            TMELiveActivity activity = (TMELiveActivity) mContext;
            mLiveShatter = (LiveShatter)activity.getShatterManager().findShatterByContainViewId(R.id.content);
        }
        return mLiveShatter;
    }

    /**
     * Reuses one dialog while it exists, so repeated clicks never stack dialogs, and the url given
     * at creation stays in use until dismissal. Showing pauses the live shatter, and dismissing
     * resumes it.
     */
    private void showScoreBoardDialog(String url) {
        if (mScoreBoardDialog == null) {
            mScoreBoardDialog = new WebDialog(mContext, url);
            mScoreBoardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mScoreBoardDialog = null;
                    LiveShatter liveShatter = getLiveShatter();
                    if (liveShatter != null) {
                        liveShatter.onVisibleToUser(true);
                        liveShatter.onActResume();
                    }
                }
            });
        }

        // A click while the dialog is visible does nothing, so the pause below is not applied
        // twice.
        if (mScoreBoardDialog.isShowing()) {
            return ;
        }

        mScoreBoardDialog.show();
        LiveShatter liveShatter = getLiveShatter();
        if (liveShatter != null) {
            liveShatter.onVisibleToUser(false);
            liveShatter.onActPause();
        }
    }

    private void setScoreBoardLayout() {
        TMEImageView imgView = findViewById(R.id.icon_score);
        imgView.setTouchable(false);

        View root = findViewById(R.id.scoreboard_layout);
        // hasScoreBoard also stores mScoreBoard, which the click listener below reads.
        root.setVisibility(hasScoreBoard() ? View.VISIBLE : View.GONE);
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScoreBoard != null && mScoreBoard.jumpUrl != null) {
                    showScoreBoardDialog(mScoreBoard.jumpUrl);
                }
            }
        });
    }

    /**
     * Returns true only when the config has a scoreboard with a non-empty jumpUrl and switchOpen
     * set; it assigns mScoreBoard even when it returns false.
     */
    private boolean hasScoreBoard() {
        mScoreBoard = Globals.getGlobalConfigSafe().scoreBoard;
        if (mScoreBoard == null) {
            return false;
        }
        boolean ret  = !TextUtils.isEmpty(mScoreBoard.jumpUrl) && mScoreBoard.switchOpen;
        return ret;
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<ScheduleInfo>(mContext, mList, R.layout.tme_schedule_item) {
            @Override
            public void convert(ViewHolder helper, ScheduleInfo item) {
                TextView dateView = helper.getView(R.id.text_date);
                // The timestamp is in seconds; the 1000L factor converts it to milliseconds in
                // long arithmetic.
                dateView.setText(DateUtil.getYMDW(mContext, item.timestamp * 1000L));
                TMELog.d(TAG, "DateFill:" + dateView.getText().toString());

                LinearLayout matchLayout = helper.getView(R.id.match_layout);
                // Rows are recycled, so the previous day's seasons and matches are removed before
                // rebuilding; without this, a reused row would show stale matches below the new
                // ones.
                matchLayout.removeAllViews();
                if (item.seasons != null) {
                    for (ScheduleInfo.Season season : item.seasons) {
                        // With attachToRoot true, inflate returns the container rather than the
                        // new header, hence the lookup below.
                        LayoutInflater.from(mContext).inflate(R.layout.tme_schedule_season_layout, matchLayout, true);
                        // the freshly attached season header is the last child of the container
                        View seasonView = matchLayout.getChildAt(matchLayout.getChildCount() - 1);
                        TextView name = seasonView.findViewById(R.id.txt_season);
                        name.setText(season.seanInfo);
                        if (season.matchList != null) {
                            for (ScheduleInfo.Match m : season.matchList) {
                                fillMatchItemView(m, matchLayout);
                            }
                        }
                    }
                }
            }
        };

        // BOTH enables both directions, which the OnRefreshListener2 below tells apart.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setAdapter(mAdapter);
        // All labels and the loading drawable are cleared, so the pull headers show no text or
        // icon.
        mRefreshListView.getLoadingLayoutProxy().setReleaseLabel("");
        mRefreshListView.getLoadingLayoutProxy().setPullLabel("");
        mRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("");
        mRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        mRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(null);
        mRefreshListView.setShowIndicator(false);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadTopData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadBottomData();
            }
        });
    }

    /**
     * Inflates one match card and appends it to the container, so cards follow their season header
     * in list order.
     */
    private void fillMatchItemView(ScheduleInfo.Match item, LinearLayout container) {
        // 164 x 58 dp: the height is also the row height, and the width is used only to size the
        // background image.
        int w = DeviceUtils.dip2px(mContext, 164);
        int h = DeviceUtils.dip2px(mContext, 58);
        View matchView = LayoutInflater.from(mContext).inflate(R.layout.tme_match_item, null);
        // Full width, fixed height, and a 2 dp top margin between cards.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        lp.setMargins(0, DeviceUtils.dip2px(mContext, 2), 0, 0);

        container.addView(matchView, lp);

        View root = matchView.findViewById(R.id.match_item_root);
        ImageLoaderUitl.loadBackgroundUri(R.string.match_background_match, w, h, root);

        TextView tvTime = root.findViewById(R.id.text_match_time);
        TextView tvState = root.findViewById(R.id.text_match_state);
        ImageView leftIcon = root.findViewById(R.id.img_match_left_team);
        TextView leftName = root.findViewById(R.id.txt_match_left_team_name);
        ImageView rightIcon = root.findViewById(R.id.img_match_right_team);
        TextView rightName = root.findViewById(R.id.txt_match_right_team_name);
        TextView scoreTxt = root.findViewById(R.id.txt_match_score);

        // matchTime is in seconds and is converted to milliseconds for formatting.
        tvTime.setText(DateUtil.getHHMM(item.matchTime * 1000L));
        TMELog.d(TAG, "MatchFill:" + tvTime.getText().toString());

        // The same status value drives the label, its colour and the score string below.
        tvState.setText(ScheduleInfo.Match.getStatusStr(mContext, item.status));
        tvState.setTextColor(ScheduleInfo.Match.getStatusColor(mContext, item.status));

        // A missing team leaves that side's icon and name as inflated.
        if (item.leftTeam != null) {
            ImageLoaderUitl.displayImage(item.leftTeam.teamLogo, leftIcon);
            leftName.setText(item.leftTeam.teamName);
        }

        if (item.rightTeam != null) {
            ImageLoaderUitl.displayImage(item.rightTeam.teamLogo, rightIcon);
            rightName.setText(item.rightTeam.teamName);
        }

        scoreTxt.setText(ScheduleInfo.Match.getScoreStr(item.leftTeamScore, item.rightTeamScore, item.status));
    }

    /**
     * Replaces the whole list with the first page; an empty result keeps the current list and only
     * ends the refresh. The pull handlers also fall back to this call when the list is empty.
     */
    public void loadData() {
        HttpRepos.getScheduleList(TYPE_NORMAL, 0L, new HttpRepos.ReposListenerWithParam<List<ScheduleInfo>>() {
            @Override
            public void callback(List<ScheduleInfo> data, Object param) {
                // Posting to the list view runs the update on the UI thread, where the adapter
                // must be notified.
                mRefreshListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isEmpty()) {
                            mRefreshListView.onRefreshComplete();
                            return ;
                        }
                        mList.clear();
                        mList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        mRefreshListView.onRefreshComplete();
                    }
                });
            }
        });
    }

    /**
     * Uses the first day's timestamp as the anchor and inserts the result at index 0; e.g.
     * [A(t=100), B(t=200)] sends TYPE_TOP with 100, and a reply [X] gives [X, A, B].
     */
    public void loadTopData() {
        if (!mList.isEmpty()) {
            long timestamp = mList.get(0).timestamp;
            // onRefreshComplete is still needed to retract the pull header when no request is
            // made.
            if (mTopScheduleFinished) {
                mRefreshListView.onRefreshComplete();
                return ;
            }
            HttpRepos.getScheduleList(TYPE_TOP, timestamp, new HttpRepos.ReposListenerWithParam<List<ScheduleInfo>>() {
                @Override
                public void callback(List<ScheduleInfo> data, Object param) {
                    mRefreshListView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!data.isEmpty()) {
                                mList.addAll(0, data);
                                mAdapter.notifyDataSetChanged();
                            }
                            // When present, param must be a Boolean; it records whether this
                            // direction is exhausted.
                            if (param != null){
                                mTopScheduleFinished = (boolean) param;
                            }
                            mRefreshListView.onRefreshComplete();
                        }
                    });
                }
            });
        } else {
            // An empty list has no anchor timestamp, so a full first-page load is done instead.
            loadData();
        }
    }

    /**
     * Mirror of loadTopData: anchors on the last day's timestamp, appends the result, and scrolls
     * to the new last row.
     */
    public void loadBottomData() {
        int count = mList.size();
        if (count > 0) {
            long timestamp = mList.get(count - 1).timestamp;
            if (mBottomScheduleFinished) {
                mRefreshListView.onRefreshComplete();
                return ;
            }
            HttpRepos.getScheduleList(TYPE_BOTTOM, timestamp, new HttpRepos.ReposListenerWithParam<List<ScheduleInfo>>() {
                @Override
                public void callback(List<ScheduleInfo> data, Object param) {
                    mRefreshListView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!data.isEmpty()) {
                                mList.addAll(data);
                                mAdapter.notifyDataSetChanged();
                                ((ListView)mRefreshListView.getRefreshableView()).smoothScrollToPosition(mList.size() - 1);
                            }
                            if (param != null) {
                                mBottomScheduleFinished = (boolean) param;
                            }
                            mRefreshListView.onRefreshComplete();
                        }
                    });
                }
            });
        } else {
            loadData();
        }
    }

    /**
     * Searches every day and season for a season equal to data.season_id and a match equal to
     * data.schedule_id, and replaces that match with ScheduleInfo.parse(data). The break exits
     * only the match loop, so the same ids in other seasons or days are replaced too. The adapter
     * is refreshed even when nothing matched; call this on the UI thread, like the other changes
     * to mList.
     */
    public void updateData(MatchInfoUpdateNotify data) {
        for (int i = 0; i < mList.size(); i++) {
            ScheduleInfo item = mList.get(i);
            if (item == null) {
                continue;
            }
            List<ScheduleInfo.Season> seasons = item.seasons;
            if (seasons == null || seasons.size() <= 0) {
                continue;
            }
            for (int j = 0; j < seasons.size(); j++) {
                ScheduleInfo.Season season = seasons.get(j);
                if (season.seasonId != null && season.seasonId.equals(data.season_id)) {
                    List<ScheduleInfo.Match> matchList = season.matchList;
                    if (matchList == null) {
                        continue;
                    }
                    for (int n = 0; n < matchList.size(); n++) {
                        ScheduleInfo.Match match = matchList.get(n);
                        if (match.matchId != null && match.matchId.equals(data.schedule_id)) {
                            // Replaces the element at position n, so the match keeps its place in
                            // the season.
                            mList.get(i).seasons.get(j).matchList.set(n, ScheduleInfo.parse(data));
                            break;
                        }
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
