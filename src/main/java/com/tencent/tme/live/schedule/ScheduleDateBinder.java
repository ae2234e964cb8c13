/*
 * List adapter that binds one MatchSchedule per row: a date line built from the schedule's
 * epoch-second timestamp plus a weekday, then a rebuilt block of season headers with their matches
 * beneath. A group without tags gets one header followed by all its matches; a group with tags
 * gets one header per non-empty tag, each followed only by the matches whose ids that tag lists.
 * Match rows themselves are created through ScheduleView.addMatchItem, so this class decides only
 * the order and the headers.
 */
package com.tencent.tme.live.schedule;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tme.live.adapter.BaseAdapter;
import com.tencent.tme.live.adapter.ItemHolder;
import com.tencent.tme.live.aov.ui.ScheduleView;
import com.tencent.tme.live.biz.R;
import com.tencent.tme.live.bean.MatchSchedule;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.util3.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleDateBinder extends BaseAdapter {

    public final ScheduleView scheduleView;

    public ScheduleDateBinder(ScheduleView scheduleView, Context context, List arrayList, int res) {
        super(context, arrayList, res);

        this.scheduleView = scheduleView;
    }

    @Override
    public void bindView(ItemHolder helper, Object item) {
        MatchSchedule schedule = (MatchSchedule) item;
        TextView txtDate = (TextView) helper.findView(R.id.text_date);
        Context context = this.context;
        // The timestamp is in seconds; multiplying by 1000L does the math in long, so
        // 1,700,000,000 seconds becomes 1,700,000,000,000 ms without int overflow.
        Date date = new Date(schedule.timestamp * 1000L);
        // The date part uses the device's default locale and default time zone.
        String dateText = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(date);
        // The weekday is formatted with Locale.US so its abbreviation is one of the seven English
        // strings compared below, whatever the device language; the time zone matches the date
        // part.
        SimpleDateFormat weekFormat = new SimpleDateFormat("E", Locale.US);
        weekFormat.setTimeZone(TimeZone.getDefault());
        String weekText = weekFormat.format(date);
        // Without a context the English abbreviation is shown unchanged.
        if (context != null) {
            // 英文星期缩写替换为本地化文案，无法识别时保留原文
            int weekRes = 0;
            if (weekText.equals("Mon")) {
                weekRes = com.tencent.tme.live.framework.R.string.tme_monday;
            } else if (weekText.equals("Tue")) {
                weekRes = com.tencent.tme.live.framework.R.string.tme_tuesday;
            } else if (weekText.equals("Wed")) {
                weekRes = com.tencent.tme.live.framework.R.string.tme_wednesday;
            } else if (weekText.equals("Thu")) {
                weekRes = com.tencent.tme.live.framework.R.string.tme_thursday;
            } else if (weekText.equals("Fri")) {
                weekRes = com.tencent.tme.live.framework.R.string.tme_friday;
            } else if (weekText.equals("Sat")) {
                weekRes = com.tencent.tme.live.framework.R.string.tme_saturday;
            } else if (weekText.equals("Sun")) {
                weekRes = com.tencent.tme.live.framework.R.string.tme_sunday;
            }
            // 0 serves as "not recognized"; Android resource ids are never 0, so weekText changes
            // only for one of the seven abbreviations.
            if (weekRes != 0) {
                weekText = context.getResources().getString(weekRes);
            }
        }
        // Date text, a space, then the weekday, either localized or the English abbreviation.
        txtDate.setText(String.format("%s %s", dateText, weekText));

        Log2.debugTagged("ScheduleView", "DateFill:" + txtDate.getText().toString());

        LinearLayout layout = (LinearLayout) helper.findView(R.id.match_layout);
        // bindView can run again for the same row view, so the old headers and match rows are
        // removed first; without this each rebind would append duplicates.
        layout.removeAllViews();
        // A null groups list leaves the match block empty after the removal above.
        if (schedule.groups != null) {
            for (MatchSchedule.MatchGroup mg : schedule.groups) {
                // Null or empty tags take the untagged path: one header showing groupName, then
                // every entry of mg.matches in list order when that list is non-null.
                if (mg.tags == null || mg.tags.size() <= 0) {
                    // Inflated against layout without attaching, so the header gets the
                    // LinearLayout's layout params, and is then added explicitly.
                    View seasonView = LayoutInflater.from(this.context).inflate(R.layout.tme_schedule_season_layout, layout, false);
                    layout.addView(seasonView);
                    TextView seasonTxt = (TextView) seasonView.findViewById(R.id.txt_season);
                    seasonTxt.setText(mg.groupName);

                    if (mg.matches != null) {
                        for (MatchSchedule.Match match : mg.matches) {
                            ScheduleView.addMatchItem(scheduleView, match, layout);
                        }
                    }
                } else {
                    for (MatchSchedule.MatchTags tag : mg.tags) {
                        // Null tags and tags with no ids produce no header at all.
                        if (tag == null || tag.values == null || tag.values.size() <= 0) {
                            continue;
                        }

                        // In the tagged path the header is inflated without a parent and given
                        // MATCH_PARENT width and WRAP_CONTENT height when added.
                        View seasonView = LayoutInflater.from(this.context).inflate(R.layout.tme_schedule_season_layout, null);
                        layout.addView(seasonView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView seasonTxt = (TextView) seasonView.findViewById(R.id.txt_season);
                        // indexOf compares with equals and returns the first equal entry, so an
                        // entry equal to the first tag or group also counts as first; if the first
                        // tag was skipped as empty, no header in this group counts as first.
                        boolean isFirst = mg.tags.indexOf(tag) == 0;
                        boolean isFirstGroup = schedule.groups.indexOf(mg) == 0;
                        // Only the first tag of the first group clears its padding; every other
                        // tagged header gets a 5 dp top margin instead, and untagged headers get
                        // neither.
                        if (isFirst && isFirstGroup) {
                            seasonTxt.setPadding(0, 0, 0, 0);
                        } else {
                            // The margin is applied only when the text view's layout params
                            // support margins; otherwise the header keeps its inflated spacing.
                            if (seasonTxt.getLayoutParams() != null && seasonTxt.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) seasonTxt.getLayoutParams();
                                layoutParams.topMargin = CommonUtils.dpToPx(this.context, 5.0F);
                                seasonTxt.setLayoutParams(layoutParams);
                            }
                        }

                        // An empty tag name shows groupName alone; otherwise group "Group A" with
                        // tag "Week 2" shows "Group A Week 2".
                        String name = TextUtils.isEmpty(tag.name) ? mg.groupName : String.format("%s %s", mg.groupName, tag.name);
                        seasonTxt.setText(name);

                        // Matches are listed in the tag's id order, and one id matching several
                        // matches adds each of them; a null mg.matches lists no matches.
                        if (mg.matches == null) {
                            continue;
                        }
                        for (String matchId : tag.values) {
                            for (MatchSchedule.Match match : mg.matches) {
                                // Null entries in mg.matches are skipped here, while the untagged
                                // path passes every entry to addMatchItem.
                                if (match != null && TextUtils.equals(matchId, match.matchId)) {
                                    ScheduleView.addMatchItem(scheduleView, match, layout);
                                }
                            }
                        }


                    }
                }


            }

        }
    }
}
