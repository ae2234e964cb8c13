/*
 * Holds a schedule of matches grouped first by day and then by season. The tree is built either
 * from a JSON response or, for a single match, from a broadcast update message. The public
 * parseSeasonList walks day_list and hands each season_list to the private array overload. That
 * overload hands each match_list to parseMatchList, which builds both sides through parseMatch.
 * The static helpers on Match turn a status code and scores into display text, a color and a
 * highlighted score string, reading Android resources from the Context passed in. In the JSON path
 * an absent nested array or team object leaves the matching field null, while parse from a notify
 * always sets both teams.
 */
package com.tencent.tme.biz.repo.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.tencent.protocol.tme.broadcastMsg.MatchInfoUpdateNotify;
import com.tencent.tme.biz.tools.PBUtils;
import com.tencent.tme.live.biz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One day of the schedule: a day timestamp and the seasons played that day, with seasons left null
 * when the JSON day entry has no season_list array.
 */
public class ScheduleInfo {
    /**
     * 日期
     */
    public long timestamp;

    /**
     * 赛季列表 -- 一天内可能有多个赛季的比赛。
     */
    public List<Season> seasons;

    /**
     * Matches of one season on a given day; matchList stays null when the JSON entry has no
     * match_list array.
     */
    public static class Season {
        /**
         * 赛季类型ID
         */
        public String seasonId;

        /**
         * 赛季信息
         */
        public String seanInfo;

        /**
         * 赛季内比赛
         */
        public List<Match> matchList;
    }

    /**
     * One match with both sides, their scores, start time and status code; the static helpers
     * below take status and scores as arguments and do not read these instance fields.
     */
    public static class Match {
        /**
         * 比赛Id
         * */
        public String matchId;

        /**
         * 左战队
         */
        public Team leftTeam;

        /**
         * 右侧战队
         */
        public Team rightTeam;

        /**
         * 比赛比分
         * */
        public int leftTeamScore, rightTeamScore;

        /**
         * 比赛时间
         */
        public long matchTime;

        // 比赛状态 -- 1：未开始 2：比赛中 3：已结束
        public int status;

        /**
         * Maps status codes 1, 2 and 3 to localized labels; any other code, including the 0 that a
         * missing JSON status produces, yields an empty string.
         */
        public static String getStatusStr(Context context, int status) {
            String result = "";
            switch (status) {
                case 1:
                    result = context.getResources().getString(R.string.tme_upcoming);
                    break;
                case 2:
                    result = context.getResources().getString(R.string.tme_ongoing);
                    break;
                case 3:
                    result = context.getResources().getString(R.string.tme_over);
                    break;
            }

            return result;
        }

        /**
         * Only status 2, an ongoing match, gets the focus color; every other code, unknown ones
         * included, uses the normal color.
         */
        public static int getStatusColor(Context context, int status) {
            return status == 2
                    ? context.getResources().getColor(R.color.tme_match_status_focus_color)
                    : context.getResources().getColor(R.color.tme_match_status_normal_color);
        }

        /**
         * State 1 replaces the numbers with a placeholder, and state 3 colors the winning side's
         * number together with its adjoining space; other states return the plain score text.
         */
        public static SpannableStringBuilder getScoreStr(int leftScore, int rightScore, int state) {
            String text = String
                    .format(Locale.getDefault(), "%d : %d", leftScore, rightScore);

            // The placeholder never gets a span, because coloring below applies only to state 3.
            text = state == 1 ? "- : -" : text;

            text = text.trim();

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            if (state == 3) {
                try {
                    // For 3 : 1 the left side wins, so end = 1 + 1 = 2 and "3 " is colored; for 1
                    // : 12 the text has length 6, so start = 6 - 2 - 1 = 3, end = 6 and " 12" is
                    // colored. A tie takes the else branch, so the right score is colored.
                    int start = 0, end = 0;
                    ForegroundColorSpan of = new ForegroundColorSpan(0xffffe7b2);
                    if (leftScore > rightScore) {
                        end = String.valueOf(leftScore).length() + 1;
                    } else {
                        start = text.length() - String.valueOf(rightScore).length() - 1;
                        end = text.length();
                    }
                    // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start of the range take
                    // the color, but not text inserted at its end.
                    spannableStringBuilder.setSpan(of, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    // A failure while setting the span returns the score uncolored instead of
                    // failing the whole call.
                    e.printStackTrace();
                }

            }

            return spannableStringBuilder;
        }

        @Override
        public String toString() {
            return "Match{" +
                    "matchId='" + matchId + '\'' +
                    ", leftTeam=" + leftTeam +
                    ", rightTeam=" + rightTeam +
                    ", leftTeamScore=" + leftTeamScore +
                    ", rightTeamScore=" + rightTeamScore +
                    ", matchTime=" + matchTime +
                    ", status=" + status +
                    '}';
        }
    }

    public static class Team {
        /**
         * 战队Id
         * */
        public String teamId;

        /**
         * 战队名称
         */
        public String teamName;

        /**
         * 战队标志
         */
        public String teamLogo;

        @Override
        public String toString() {
            return "Team{" +
                    "teamId='" + teamId + '\'' +
                    ", teamName='" + teamName + '\'' +
                    ", teamLogo='" + teamLogo + '\'' +
                    '}';
        }
    }

    /**
     * A missing day_list gives an empty list, and entries that are not objects are skipped. Each
     * day's timestamp falls back to 0 when date_timestamp is absent.
     */
    public static List<ScheduleInfo> parseSeasonList(JSONObject object) {
        List<ScheduleInfo> seasonLists = new ArrayList<>();

        JSONArray jsonArray = object.optJSONArray("day_list");

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject child = jsonArray.optJSONObject(i);

                if (child != null) {
                    ScheduleInfo seasonInfo = new ScheduleInfo();
                    seasonInfo.timestamp = child.optLong("date_timestamp");

                    JSONArray jsonArray1 = child.optJSONArray("season_list");
                    if (jsonArray1 != null) {
                        seasonInfo.seasons = parseSeasonList(jsonArray1);
                    }

                    seasonLists.add(seasonInfo);
                }
            }
        }

        return seasonLists;
    }

    /**
     * Overload for the season array of one day; seasonId and seanInfo default to empty strings
     * when their keys are missing.
     */
    private static List<Season> parseSeasonList(JSONArray jsonArray) {
        List<Season> seasons = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);

            if (object != null) {
                Season season = new Season();
                season.seasonId = object.optString("season_id", "");
                season.seanInfo = object.optString("season_info", "");

                JSONArray jsonArray1 = object.optJSONArray("match_list");
                if (jsonArray1 != null) {
                    season.matchList = parseMatchList(jsonArray1);
                }

                seasons.add(season);
            }
        }

        return seasons;
    }

    /**
     * The id comes from schedule_id, teamA becomes the left side and teamB the right. Scores, time
     * and status default to 0 when absent, so a missing status reads as none of the three known
     * states.
     */
    private static List<Match> parseMatchList(JSONArray jsonArray) {
        List<Match> matchList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (object != null) {
                Match match = new Match();
                match.matchId = object.optString("schedule_id", "");

                JSONObject team = object.optJSONObject("teamA_info");
                if (team != null) {
                    match.leftTeam = parseMatch(team);
                }

                team = object.optJSONObject("teamB_info");
                if (team != null) {
                    match.rightTeam = parseMatch(team);
                }

                match.leftTeamScore = object.optInt("teamA_score");
                match.rightTeamScore = object.optInt("teamB_score");

                match.matchTime = object.optLong("match_time");
                match.status = object.optInt("status");
                matchList.add(match);
            }
        }

        return matchList;
    }

    /**
     * Builds a Team from a team object with empty-string defaults. Callers here pass only non-null
     * objects; a null argument would give a Team whose fields all stay null.
     */
    private static Team parseMatch(JSONObject object) {
        Team team = new Team();

        if (object != null) {
            team.teamId = object.optString("team_id", "");
            team.teamName = object.optString("team_name", "");
            team.teamLogo = object.optString("team_logo", "");
        }

        return team;
    }

    /**
     * Uses the same A-left, B-right mapping as the JSON path, passing each value through a PBUtils
     * helper. Unlike the JSON path, both teams are always set, and a side's Team keeps null fields
     * when the notify carries no info for it.
     */
    public static Match parse(MatchInfoUpdateNotify notify) {
        Match match = new Match();
        match.matchId = PBUtils.stringSafe(notify.schedule_id);

        Team leftTeam = new Team();
        if (notify.teamA_info != null) {
            leftTeam.teamId = PBUtils.stringSafe(notify.teamA_info.team_id);
            leftTeam.teamLogo = PBUtils.stringSafe(notify.teamA_info.team_logo);
            leftTeam.teamName = PBUtils.stringSafe(notify.teamA_info.team_name);
        }
        match.leftTeam = leftTeam;

        Team rightTeam = new Team();
        if (notify.teamB_info != null) {
            rightTeam.teamId = PBUtils.stringSafe(notify.teamB_info.team_id);
            rightTeam.teamLogo = PBUtils.stringSafe(notify.teamB_info.team_logo);
            rightTeam.teamName = PBUtils.stringSafe(notify.teamB_info.team_name);
        }
        match.rightTeam = rightTeam;

        match.leftTeamScore = PBUtils.integer2int(notify.teamA_score);
        match.rightTeamScore = PBUtils.integer2int(notify.teamB_score);
        match.matchTime = PBUtils.Long2long(notify.match_time);
        match.status = PBUtils.integer2int(notify.status);

        return match;
    }
}
