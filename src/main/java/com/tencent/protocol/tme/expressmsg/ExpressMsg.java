/*
 * Holds one message record as an immutable Wire protobuf message with five fields: a numeric
 * business type, a title, a byte payload, a sequence number and a room id. It is made through the
 * public constructor or through a Builder, whose build() copies the builder's fields in and
 * attaches the builder to the base class. equals compares all five fields, and hashCode caches a
 * combined hash.
 */
package com.tencent.protocol.tme.expressmsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class ExpressMsg extends Message {

    /**
     * These are defaults a reader can use for null fields. Nothing here applies them, so an unset
     * title stays null.
     */
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_ROOMID = "";

    public static final Integer DEFAULT_BUSINESS_TYPE = 0;
    public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;
    public static final Integer DEFAULT_MSG_SEQ = 0;

    /**
     * 业务类型
     */
    @ProtoField(tag = 1, type = Datatype.UINT32)
    public final Integer business_type;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String title;

    /**
     * The message carries these bytes without parsing them, and ByteString keeps them immutable.
     */
    @ProtoField(tag = 3, type = Datatype.BYTES)
    public final ByteString content;

    /**
     * This UINT32 is held in a signed Integer, so wire values above 2147483647 appear negative.
     */
    @ProtoField(tag = 4, type = Datatype.UINT32)
    public final Integer msg_seq;

    /**
     * 房间唯一id
     */
    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String roomid;

    public ExpressMsg(Integer business_type, String title, ByteString content, Integer msg_seq, String roomid) {
        this.business_type = business_type;
        this.title = title;
        this.content = content;
        this.msg_seq = msg_seq;
        this.roomid = roomid;
    }

    private ExpressMsg(Builder builder) {
        this(builder.business_type, builder.title, builder.content, builder.msg_seq, builder.roomid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof ExpressMsg)) return false;
        ExpressMsg o = (ExpressMsg) object;
        return equals(business_type, o.business_type)
                && equals(title, o.title)
                && equals(content, o.content)
                && equals(msg_seq, o.msg_seq)
                && equals(roomid, o.roomid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero marks the hash as not cached. For example, business_type 1 with every other field
        // null gives 1*37^4 = 1874161, which is stored for later calls. An all-null message hashes
        // to 0 and is recomputed every time.
        if (result == 0) {
            result = business_type != null ? business_type.hashCode() : 0;
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (content != null ? content.hashCode() : 0);
            result = result * 37 + (msg_seq != null ? msg_seq.hashCode() : 0);
            result = result * 37 + (roomid != null ? roomid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ExpressMsg> {

        public Integer business_type;
        public String title;
        public ByteString content;
        public Integer msg_seq;
        public String roomid;

        public Builder() {
        }

        /**
         * Seeds a builder from an existing message for copy-and-modify use. A null message leaves
         * every field null.
         */
        public Builder(ExpressMsg message) {
            super(message);
            if (message == null) return;
            this.business_type = message.business_type;
            this.title = message.title;
            this.content = message.content;
            this.msg_seq = message.msg_seq;
            this.roomid = message.roomid;
        }

        public Builder business_type(Integer business_type) {
            this.business_type = business_type;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(ByteString content) {
            this.content = content;
            return this;
        }

        public Builder msg_seq(Integer msg_seq) {
            this.msg_seq = msg_seq;
            return this;
        }

        public Builder roomid(String roomid) {
            this.roomid = roomid;
            return this;
        }

        @Override
        public ExpressMsg build() {
            return new ExpressMsg(this);
        }
    }
}
