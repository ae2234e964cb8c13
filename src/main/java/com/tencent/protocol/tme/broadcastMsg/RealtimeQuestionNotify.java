/*
 * Immutable protobuf message carrying a question: string ids, multi-language content, a repeated
 * list of Option messages and five integer fields, each bound to a wire tag by @ProtoField.
 * Builder collects values through chained setters. build() passes them to the private constructor,
 * which delegates to the public one and then registers the builder with setBuilder. The public
 * constructor stores option_list through immutableCopyOf and assigns every other field as given.
 * equals and hashCode cover all nine fields in declaration order, and hashCode caches its result
 * in the inherited hashCode field.
 */
package com.tencent.protocol.tme.broadcastMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.tencent.protocol.tme.commonschema.MultiLang;

import java.util.Collections;
import java.util.List;

public final class RealtimeQuestionNotify extends Message {
    public static final String DEFAULT_QUESTION_ID = "";
    public static final String DEFAULT_SCHEDULE_ID = "";
    /**
     * The default for the repeated field is the shared Collections.emptyList instance, which
     * rejects modification. build() does not put this or any other default in place of an unset
     * builder field.
     */
    public static final List<Option> DEFAULT_OPTION_LIST = Collections.emptyList();
    public static final Integer DEFAULT_POINTS = 0;
    public static final Integer DEFAULT_UPDATE_PERIOD = 0;
    public static final Integer DEFAULT_EXPIRE = 0;
    public static final Integer DEFAULT_DURATION = 0;
    public static final Integer DEFAULT_PLAY_TYPE = 0;

    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String question_id;

    @ProtoField(tag = 2)
    public final MultiLang content;

    /**
     * messageType is required because the element type of List<Option> is erased at runtime. Tag 3
     * may repeat on the wire, with one entry per Option.
     */
    @ProtoField(tag = 3, label = Label.REPEATED, messageType = Option.class)
    public final List<Option> option_list;

    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer points;

    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer update_period;

    @ProtoField(tag = 6, type = Datatype.INT32)
    public final Integer expire;

    @ProtoField(tag = 7, type = Datatype.INT32)
    public final Integer duration;

    @ProtoField(tag = 8, type = Datatype.INT32)
    public final Integer play_type;

    @ProtoField(tag = 9, type = Datatype.STRING)
    public final String schedule_id;

    /**
     * A builder for {@link RealtimeQuestionNotify} instances.
     */
    public static final class Builder extends Message.Builder<RealtimeQuestionNotify> {
        
        public String question_id;

        public MultiLang content;

        public List<Option> option_list;

        public Integer points;

        public Integer update_period;

        public Integer expire;

        public Integer duration;

        public Integer play_type;

        public String schedule_id;

        public Builder() {
        }

        /**
         * Only the list goes through copyOf. The other fields, including the MultiLang content,
         * are taken by reference. super() runs before the null check, so a null source leaves an
         * empty builder.
         */
        public Builder(RealtimeQuestionNotify realtimeQuestionNotify) {
            super(realtimeQuestionNotify);
            if (realtimeQuestionNotify == null) {
                return;
            }
            this.question_id = realtimeQuestionNotify.question_id;
            this.content = realtimeQuestionNotify.content;
            this.option_list = copyOf(realtimeQuestionNotify.option_list);
            this.points = realtimeQuestionNotify.points;
            this.update_period = realtimeQuestionNotify.update_period;
            this.expire = realtimeQuestionNotify.expire;
            this.duration = realtimeQuestionNotify.duration;
            this.play_type = realtimeQuestionNotify.play_type;
            this.schedule_id = realtimeQuestionNotify.schedule_id;
        }

        @Override
        public RealtimeQuestionNotify build() {
            return new RealtimeQuestionNotify(this);
        }

        public Builder question_id(String question_id) {
            this.question_id = question_id;
            return this;
        }

        public Builder content(MultiLang content) {
            this.content = content;
            return this;
        }

        public Builder option_list(List<Option> option_list) {
            this.option_list = checkForNulls(option_list);
            return this;
        }

        public Builder points(Integer points) {
            this.points = points;
            return this;
        }

        public Builder update_period(Integer update_period) {
            this.update_period = update_period;
            return this;
        }

        public Builder expire(Integer expire) {
            this.expire = expire;
            return this;
        }

        public Builder duration(Integer duration) {
            this.duration = duration;
            return this;
        }

        public Builder play_type(Integer play_type) {
            this.play_type = play_type;
            return this;
        }

        public Builder schedule_id(String schedule_id) {
            this.schedule_id = schedule_id;
            return this;
        }

    }

    private RealtimeQuestionNotify(Builder builder) {
        // The argument order follows tags 1 to 9. A new field has to be added here, in the public
        // constructor, in equals and in hashCode together.
        this(builder.question_id, builder.content, builder.option_list, builder.points, builder.update_period, builder.expire, builder.duration, builder.play_type, builder.schedule_id);
        setBuilder(builder);
    }

    public RealtimeQuestionNotify(String question_id, MultiLang content, List<Option> option_list, Integer points, Integer update_period, Integer expire, Integer duration, Integer play_type, String schedule_id) {
        this.question_id = question_id;
        this.content = content;
        this.option_list = immutableCopyOf(option_list);
        this.points = points;
        this.update_period = update_period;
        this.expire = expire;
        this.duration = duration;
        this.play_type = play_type;
        this.schedule_id = schedule_id;
    }

    @Override
    public boolean equals(Object other) {
        // The class is final, so instanceof admits only RealtimeQuestionNotify itself. The &&
        // chain stops at the first field that differs.
        if (other == this) return true;
        if (!(other instanceof RealtimeQuestionNotify)) return false;
        RealtimeQuestionNotify o = (RealtimeQuestionNotify) other;
        return equals(question_id, o.question_id)
                && equals(content, o.content)
                && equals(option_list, o.option_list)
                && equals(points, o.points)
                && equals(update_period, o.update_period)
                && equals(expire, o.expire)
                && equals(duration, o.duration)
                && equals(play_type, o.play_type)
                && equals(schedule_id, o.schedule_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = question_id != null ? question_id.hashCode() : 0;
            result = result * 37 + (content != null ? content.hashCode() : 0);
            // A null option_list adds 1 rather than 0. Under the List contract an empty list also
            // hashes to 1, so null and empty lists contribute the same value. Example: if every
            // other field is null and the list is empty, result is 1 here. The six later *37 steps
            // give 37^6 = 2565726409, which wraps past Integer.MAX_VALUE to -1729240887.
            result = result * 37 + (option_list != null ? option_list.hashCode() : 1);
            result = result * 37 + (points != null ? points.hashCode() : 0);
            result = result * 37 + (update_period != null ? update_period.hashCode() : 0);
            result = result * 37 + (expire != null ? expire.hashCode() : 0);
            result = result * 37 + (duration != null ? duration.hashCode() : 0);
            result = result * 37 + (play_type != null ? play_type.hashCode() : 0);
            result = result * 37 + (schedule_id != null ? schedule_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
