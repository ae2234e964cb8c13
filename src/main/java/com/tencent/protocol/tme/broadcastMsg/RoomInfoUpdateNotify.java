/*
 * Immutable protobuf message describing a room: string ids, integer type, priority, online count
 * and display type, a 64-bit timestamp and two multi-language fields, each tied to a wire tag by
 * @ProtoField. Values reach the final fields through the public ten-argument constructor, either
 * directly or via the Builder setters and build(). build() delegates to that constructor and then
 * calls setBuilder. Nothing on either path checks a field or applies a default, so any field may
 * be null. equals compares all ten fields, and hashCode folds them into a cached value.
 */
package com.tencent.protocol.tme.broadcastMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.tencent.protocol.tme.commonschema.MultiLang;

public final class RoomInfoUpdateNotify extends Message {
    public static final String DEFAULT_ROOMID = "";
    public static final String DEFAULT_SEASON_ID = "";
    public static final String DEFAULT_VID = "";
    public static final Integer DEFAULT_ROOM_TYPE = 0;
    public static final Integer DEFAULT_PRIORITY = 0;
    public static final Integer DEFAULT_ONLINE_NUM = 0;
    /**
     * This is the only long default, matching update_timestamp, the single INT64 field. Like the
     * other defaults, build() does not apply it.
     */
    public static final Long DEFAULT_UPDATE_TIMESTAMP = 0L;
    public static final Integer DEFAULT_SHOW_TYPE = 0;

    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String roomid;

    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer room_type;

    /**
     * No Datatype is given here, so this MultiLang field, like image_url, uses the annotation's
     * nested-message form rather than a scalar encoding.
     */
    @ProtoField(tag = 3)
    public final MultiLang room_title;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String vid;

    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer priority;

    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String season_id;

    @ProtoField(tag = 7, type = Datatype.INT32)
    public final Integer online_num;

    /**
     * INT64 keeps values beyond the int range. Encoded data carries the tag numbers 1 to 10, so
     * changing a tag breaks compatibility with data written under the old number.
     */
    @ProtoField(tag = 8, type = Datatype.INT64)
    public final Long update_timestamp;

    @ProtoField(tag = 9)
    public final MultiLang image_url;

    @ProtoField(tag = 10, type = Datatype.INT32)
    public final Integer show_type;

    /**
     * A builder for {@link RoomInfoUpdateNotify} instances.
     */
    public static final class Builder extends Message.Builder<RoomInfoUpdateNotify> {
        
        public String roomid;

        public Integer room_type;

        public MultiLang room_title;

        public String vid;

        public Integer priority;

        public String season_id;

        public Integer online_num;

        public Long update_timestamp;

        public MultiLang image_url;

        public Integer show_type;

        public Builder() {
        }

        /**
         * Every field, including both MultiLang references, is taken by reference. A null source
         * returns right after super() and leaves an empty builder.
         */
        public Builder(RoomInfoUpdateNotify roomInfoUpdateNotify) {
            super(roomInfoUpdateNotify);
            if (roomInfoUpdateNotify == null) {
                return;
            }
            this.roomid = roomInfoUpdateNotify.roomid;
            this.room_type = roomInfoUpdateNotify.room_type;
            this.room_title = roomInfoUpdateNotify.room_title;
            this.vid = roomInfoUpdateNotify.vid;
            this.priority = roomInfoUpdateNotify.priority;
            this.season_id = roomInfoUpdateNotify.season_id;
            this.online_num = roomInfoUpdateNotify.online_num;
            this.update_timestamp = roomInfoUpdateNotify.update_timestamp;
            this.image_url = roomInfoUpdateNotify.image_url;
            this.show_type = roomInfoUpdateNotify.show_type;
        }

        @Override
        public RoomInfoUpdateNotify build() {
            return new RoomInfoUpdateNotify(this);
        }

        public Builder roomid(String roomid) {
            this.roomid = roomid;
            return this;
        }

        public Builder room_type(Integer room_type) {
            this.room_type = room_type;
            return this;
        }

        public Builder room_title(MultiLang room_title) {
            this.room_title = room_title;
            return this;
        }

        public Builder vid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder priority(Integer priority) {
            this.priority = priority;
            return this;
        }

        public Builder season_id(String season_id) {
            this.season_id = season_id;
            return this;
        }

        public Builder online_num(Integer online_num) {
            this.online_num = online_num;
            return this;
        }

        public Builder update_timestamp(Long update_timestamp) {
            this.update_timestamp = update_timestamp;
            return this;
        }

        public Builder image_url(MultiLang image_url) {
            this.image_url = image_url;
            return this;
        }

        public Builder show_type(Integer show_type) {
            this.show_type = show_type;
            return this;
        }

    }

    private RoomInfoUpdateNotify(Builder builder) {
        // The arguments must follow the public constructor's parameter order, which matches tags 1
        // to 10. Several neighbouring parameters share the type String or Integer, so a swapped
        // pair would still compile.
        this(builder.roomid, builder.room_type, builder.room_title, builder.vid, builder.priority, builder.season_id, builder.online_num, builder.update_timestamp, builder.image_url, builder.show_type);
        setBuilder(builder);
    }

    public RoomInfoUpdateNotify(String roomid, Integer room_type, MultiLang room_title, String vid, Integer priority, String season_id, Integer online_num, Long update_timestamp, MultiLang image_url, Integer show_type) {
        this.roomid = roomid;
        this.room_type = room_type;
        this.room_title = room_title;
        this.vid = vid;
        this.priority = priority;
        this.season_id = season_id;
        this.online_num = online_num;
        this.update_timestamp = update_timestamp;
        this.image_url = image_url;
        this.show_type = show_type;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        // Because the class is final, instanceof admits only this exact type. The comparison stops
        // at the first field that differs.
        if (!(other instanceof RoomInfoUpdateNotify)) return false;
        RoomInfoUpdateNotify o = (RoomInfoUpdateNotify) other;
        return equals(roomid, o.roomid)
                && equals(room_type, o.room_type)
                && equals(room_title, o.room_title)
                && equals(vid, o.vid)
                && equals(priority, o.priority)
                && equals(season_id, o.season_id)
                && equals(online_num, o.online_num)
                && equals(update_timestamp, o.update_timestamp)
                && equals(image_url, o.image_url)
                && equals(show_type, o.show_type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = roomid != null ? roomid.hashCode() : 0;
            result = result * 37 + (room_type != null ? room_type.hashCode() : 0);
            result = result * 37 + (room_title != null ? room_title.hashCode() : 0);
            result = result * 37 + (vid != null ? vid.hashCode() : 0);
            result = result * 37 + (priority != null ? priority.hashCode() : 0);
            result = result * 37 + (season_id != null ? season_id.hashCode() : 0);
            result = result * 37 + (online_num != null ? online_num.hashCode() : 0);
            // Long.hashCode XORs the high and low 32-bit halves. For example, 5000000000 is 1 *
            // 2^32 + 705032704, so it hashes to 1 ^ 705032704 = 705032705 before it is added after
            // this step's *37.
            result = result * 37 + (update_timestamp != null ? update_timestamp.hashCode() : 0);
            result = result * 37 + (image_url != null ? image_url.hashCode() : 0);
            result = result * 37 + (show_type != null ? show_type.hashCode() : 0);
            // The cache depends on every field being final. A combined hash of exactly 0, as when
            // every field is null, is never stored, so it is recomputed on each call.
            hashCode = result;
        }
        return result;
    }
}
