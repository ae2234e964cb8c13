/*
 * Reports online counts for a room as an immutable Wire protobuf message made of a room id and two
 * unsigned 64-bit counts, online_num and real_online_num. It is built directly or through a
 * Builder. equals compares all three fields, and hashCode caches their combined hash.
 */
package com.tencent.protocol.tme.expressmsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RoomOnlineNumMsg extends Message {

    public static final String DEFAULT_ROOMID = "";
    /**
     * Both counts are UINT64 held in a signed Long, so a wire value above 9223372036854775807
     * reads as negative. Nothing here keeps real_online_num at or below online_num.
     */
    public static final Long DEFAULT_ONLINE_NUM = 0L;
    public static final Long DEFAULT_REAL_ONLINE_NUM = 0L;

    /**
     * 房间唯一id
     */
    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String roomid;

    /**
     * 在线人数
     */
    @ProtoField(tag = 2, type = Datatype.UINT64)
    public final Long online_num;

    /**
     * 真实在线人数
     */
    @ProtoField(tag = 3, type = Datatype.UINT64)
    public final Long real_online_num;

    public RoomOnlineNumMsg(String roomid, Long online_num, Long real_online_num) {
        this.roomid = roomid;
        this.online_num = online_num;
        this.real_online_num = real_online_num;
    }

    private RoomOnlineNumMsg(Builder builder) {
        this(builder.roomid, builder.online_num, builder.real_online_num);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof RoomOnlineNumMsg)) return false;
        RoomOnlineNumMsg o = (RoomOnlineNumMsg) object;
        return equals(roomid, o.roomid)
                && equals(online_num, o.online_num)
                && equals(real_online_num, o.real_online_num);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With roomid null, online_num 5 and real_online_num 3, Long.hashCode gives 5 and 3,
            // so the result is (0*37+5)*37+3 = 188, which is cached for later calls.
            result = roomid != null ? roomid.hashCode() : 0;
            result = result * 37 + (online_num != null ? online_num.hashCode() : 0);
            result = result * 37 + (real_online_num != null ? real_online_num.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RoomOnlineNumMsg> {

        public String roomid;
        public Long online_num;
        public Long real_online_num;

        public Builder() {
        }

        /**
         * Copies the three values from an existing message for copy-and-modify use. A null message
         * leaves all three null.
         */
        public Builder(RoomOnlineNumMsg message) {
            super(message);
            if (message == null) return;
            this.roomid = message.roomid;
            this.online_num = message.online_num;
            this.real_online_num = message.real_online_num;
        }

        public Builder roomid(String roomid) {
            this.roomid = roomid;
            return this;
        }

        public Builder online_num(Long online_num) {
            this.online_num = online_num;
            return this;
        }

        public Builder real_online_num(Long real_online_num) {
            this.real_online_num = real_online_num;
            return this;
        }

        @Override
        public RoomOnlineNumMsg build() {
            return new RoomOnlineNumMsg(this);
        }
    }
}
