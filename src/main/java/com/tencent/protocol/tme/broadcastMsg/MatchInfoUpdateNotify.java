/*
 * Describes an update to one match as a Wire protocol message: a schedule id and a season id, the
 * two team scores and TeamInfo records, the start time, a status, an update timestamp and a
 * has-data-tab flag. Instances are immutable. They come from the public ten-argument constructor
 * or from Builder.build(), which passes the builder's public fields to that constructor in the
 * same order. A Builder seeded from an existing message lets callers change a few fields and build
 * a new message. equals and hashCode cover all ten fields, and the hash is computed once and
 * cached.
 */
package com.tencent.protocol.tme.broadcastMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 赛事信息更新通知
 */
public final class MatchInfoUpdateNotify extends Message {

    /**
     * These are defaults for absent fields, but no code here applies them, so an unset builder
     * field leaves the matching message field null.
     */
    public static final String DEFAULT_SCHEDULE_ID = "";
    public static final String DEFAULT_SEASON_ID = "";
    public static final Integer DEFAULT_TEAMA_SCORE = 0;
    public static final Integer DEFAULT_TEAMB_SCORE = 0;
    public static final Long DEFAULT_MATCH_TIME = 0L;
    public static final Integer DEFAULT_STATUS = 0;
    public static final Long DEFAULT_UPDATE_TIMESTAMP = 0L;
    public static final Integer DEFAULT_HAS_DATA_TAB = 0;

    /**
     * 赛程id
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String schedule_id;

    /**
     * A队比分
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer teamA_score;

    /**
     * B队比分
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer teamB_score;

    /**
     * 比赛开始时间
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT64)
    public final Long match_time;

    /**
     * 比赛状态
     */
    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer status;

    /**
     * A队信息
     */
    @ProtoField(tag = 6)
    public final TeamInfo teamA_info;

    /**
     * B队信息
     */
    @ProtoField(tag = 7)
    public final TeamInfo teamB_info;

    /**
     * 赛季信息id
     */
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String season_id;

    /**
     * 更新时间戳
     */
    @ProtoField(tag = 9, type = Message.Datatype.INT64)
    public final Long update_timestamp;
    /**
     * 是否有数据tab
     */
    @ProtoField(tag = 10, type = Message.Datatype.INT32)
    public final Integer has_data_tab;

    private MatchInfoUpdateNotify(Builder builder) {
        // The argument order must match the public constructor's parameter order exactly. Several
        // neighbours share a type (two Integer scores, two TeamInfo records, two Long times), so a
        // swap would still compile but put values in the wrong fields.
        this(builder.schedule_id, builder.teamA_score, builder.teamB_score, builder.match_time, builder.status, builder.teamA_info, builder.teamB_info, builder.season_id, builder.update_timestamp, builder.has_data_tab);
        setBuilder(builder);
    }

    /**
     * Stores each argument as given, null included. The TeamInfo references are shared with the
     * caller through plain assignment.
     */
    public MatchInfoUpdateNotify(String schedule_id, Integer teamA_score, Integer teamB_score, Long match_time, Integer status, TeamInfo teamA_info, TeamInfo teamB_info, String season_id, Long update_timestamp, Integer has_data_tab) {
        this.schedule_id = schedule_id;
        this.teamA_score = teamA_score;
        this.teamB_score = teamB_score;
        this.match_time = match_time;
        this.status = status;
        this.teamA_info = teamA_info;
        this.teamB_info = teamB_info;
        this.season_id = season_id;
        this.update_timestamp = update_timestamp;
        this.has_data_tab = has_data_tab;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MatchInfoUpdateNotify)) return false;
        MatchInfoUpdateNotify o = (MatchInfoUpdateNotify) other;
        // Compares each field in declaration order with the base class's two-argument equals and
        // stops at the first mismatch. An object of any other class never matches.
        return equals(schedule_id, o.schedule_id)
                && equals(teamA_score, o.teamA_score)
                && equals(teamB_score, o.teamB_score)
                && equals(match_time, o.match_time)
                && equals(status, o.status)
                && equals(teamA_info, o.teamA_info)
                && equals(teamB_info, o.teamB_info)
                && equals(season_id, o.season_id)
                && equals(update_timestamp, o.update_timestamp)
                && equals(has_data_tab, o.has_data_tab);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A cached value of 0 marks an uncomputed hash, so a message whose fields combine to 0
        // (for example all null) recomputes on every call.
        if (result == 0) {
            result = (schedule_id != null ? schedule_id.hashCode() : 0);
            // Each step multiplies by 37 and adds the next field's hash, with nulls counting as 0.
            // With only teamA_score set to 3, the result is 3 multiplied by 37 once for each of
            // the eight later fields, wrapping on int overflow.
            result = result * 37 + (teamA_score != null ? teamA_score.hashCode() : 0);
            result = result * 37 + (teamB_score != null ? teamB_score.hashCode() : 0);
            result = result * 37 + (match_time != null ? match_time.hashCode() : 0);
            result = result * 37 + (status != null ? status.hashCode() : 0);
            result = result * 37 + (teamA_info != null ? teamA_info.hashCode() : 0);
            result = result * 37 + (teamB_info != null ? teamB_info.hashCode() : 0);
            result = result * 37 + (season_id != null ? season_id.hashCode() : 0);
            result = result * 37 + (update_timestamp != null ? update_timestamp.hashCode() : 0);
            result = result * 37 + (has_data_tab != null ? has_data_tab.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MatchInfoUpdateNotify> {

        /**
         * These public fields can be set directly as well as through the chained setters, and
         * build() reads them as they stand.
         */
        public String schedule_id;
        public Integer teamA_score;
        public Integer teamB_score;
        public Long match_time;
        public Integer status;
        public TeamInfo teamA_info;
        public TeamInfo teamB_info;
        public String season_id;
        public Long update_timestamp;
        public Integer has_data_tab;

        public Builder() {
        }

        /**
         * Copies every field reference from the given message. A null message leaves all fields
         * null, just as the no-argument constructor does.
         */
        public Builder(MatchInfoUpdateNotify message) {
            super(message);
            if (message == null) return;
            this.schedule_id = message.schedule_id;
            this.teamA_score = message.teamA_score;
            this.teamB_score = message.teamB_score;
            this.match_time = message.match_time;
            this.status = message.status;
            this.teamA_info = message.teamA_info;
            this.teamB_info = message.teamB_info;
            this.season_id = message.season_id;
            this.update_timestamp = message.update_timestamp;
            this.has_data_tab = message.has_data_tab;
        }

        /**
         * 赛程id
         */
        public Builder schedule_id(String schedule_id) {
            // Setters accept null and return this, so calls can be chained.
            this.schedule_id = schedule_id;
            return this;
        }

        /**
         * A队比分
         */
        public Builder teamA_score(Integer teamA_score) {
            this.teamA_score = teamA_score;
            return this;
        }

        /**
         * B队比分
         */
        public Builder teamB_score(Integer teamB_score) {
            this.teamB_score = teamB_score;
            return this;
        }

        /**
         * 比赛开始时间
         */
        public Builder match_time(Long match_time) {
            this.match_time = match_time;
            return this;
        }

        /**
         * 比赛状态
         */
        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        /**
         * A队信息
         */
        public Builder teamA_info(TeamInfo teamA_info) {
            this.teamA_info = teamA_info;
            return this;
        }

        /**
         * B队信息
         */
        public Builder teamB_info(TeamInfo teamB_info) {
            this.teamB_info = teamB_info;
            return this;
        }

        /**
         * 赛季信息id
         */
        public Builder season_id(String season_id) {
            this.season_id = season_id;
            return this;
        }

        /**
         * 更新时间戳
         */
        public Builder update_timestamp(Long update_timestamp) {
            this.update_timestamp = update_timestamp;
            return this;
        }

        /**
         * 是否有数据tab
         */
        public Builder has_data_tab(Integer has_data_tab) {
            this.has_data_tab = has_data_tab;
            return this;
        }

        @Override
        public MatchInfoUpdateNotify build() {
            // Each call creates a new message from the builder's current fields, so the builder
            // can be changed and built again.
            return new MatchInfoUpdateNotify(this);
        }
    }

}
