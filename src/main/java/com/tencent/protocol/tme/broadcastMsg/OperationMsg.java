/*
 * Represents an operational message for a room as a Wire protocol message: a message id, a room
 * id, an unsigned message type, multi-language content and an unsigned display duration. Messages
 * are immutable and are made through the public constructor or Builder.build(). equals and
 * hashCode cover all five fields, and the hash is cached. The nested MsgType enum lists type
 * codes, but msg_type itself is a plain Integer, so matching a message to a MsgType means
 * comparing against getValue().
 */
package com.tencent.protocol.tme.broadcastMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;
import com.tencent.protocol.tme.commonschema.MultiLang;

/**
 * 运营消息
 */
public final class OperationMsg extends Message {

    /**
     * These are defaults for absent fields, but this class never applies them, so unset fields
     * stay null.
     */
    public static final String DEFAULT_MSGID = "";
    public static final String DEFAULT_ROOMID = "";
    public static final Integer DEFAULT_MSG_TYPE = 0;
    public static final Integer DEFAULT_DURATION = 0;


    /**
     * 运营消息ID
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String msgid;
    /**
     * 房间ID
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String roomid;
    /**
     * 消息类型
     */
    @ProtoField(tag = 3, type = Message.Datatype.UINT32)
    public final Integer msg_type;
    /**
     * 消息内容
     */
    @ProtoField(tag = 4)
    public final MultiLang msg_content;
    /**
     * 显示时长
     */
    @ProtoField(tag = 5, type = Message.Datatype.UINT32)
    public final Integer duration;

    private OperationMsg(Builder builder) {
        this(builder.msgid, builder.roomid, builder.msg_type, builder.msg_content, builder.duration);
        setBuilder(builder);
    }

    /**
     * Stores the arguments unchanged, and nothing here checks that msg_type is one of the MsgType
     * values.
     */
    public OperationMsg(String msgid, String roomid, Integer msg_type, MultiLang msg_content, Integer duration) {
        this.msgid = msgid;
        this.roomid = roomid;
        this.msg_type = msg_type;
        this.msg_content = msg_content;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof OperationMsg)) return false;
        OperationMsg o = (OperationMsg) other;
        return equals(msgid, o.msgid)
                && equals(roomid, o.roomid)
                && equals(msg_type, o.msg_type)
                && equals(msg_content, o.msg_content)
                && equals(duration, o.duration);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash starts from msgid, and for each later field it multiplies by 37 and adds
            // that field's hash, with nulls as 0. With all five fields null the result is 0, which
            // is also the not-yet-computed marker, so such a message recomputes its hash each
            // time.
            result = (msgid != null ? msgid.hashCode() : 0);
            result = result * 37 + (roomid != null ? roomid.hashCode() : 0);
            result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
            result = result * 37 + (msg_content != null ? msg_content.hashCode() : 0);
            result = result * 37 + (duration != null ? duration.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Codes for msg_type. getValue() returns the number to compare with or store in that field;
     * for example, kMsgTypeLive gives 2.
     */
    public enum MsgType implements ProtoEnum {
        /**
         * 基础类型
         */
        kMsgTypeBase(0),
        /**
         * 聊天室
         */
        kMsgTypeChatRoom(1),
        /**
         * 直播间
         */
        kMsgTypeLive(2);

        private final int value;

        private MsgType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final class Builder extends Message.Builder<OperationMsg> {

        public String msgid;
        public String roomid;
        /**
         * msg_type and duration are UINT32 on the wire but are held in Java Integers, so values
         * above Integer.MAX_VALUE appear negative here.
         */
        public Integer msg_type;
        public MultiLang msg_content;
        public Integer duration;

        public Builder() {
        }

        /**
         * Copies all five field references from the given message. A null message leaves the
         * builder with every field null.
         */
        public Builder(OperationMsg message) {
            super(message);
            if (message == null) return;
            this.msgid = message.msgid;
            this.roomid = message.roomid;
            this.msg_type = message.msg_type;
            this.msg_content = message.msg_content;
            this.duration = message.duration;
        }

        /**
         * 运营消息ID
         */
        public Builder msgid(String msgid) {
            this.msgid = msgid;
            return this;
        }

        /**
         * 房间ID
         */
        public Builder roomid(String roomid) {
            this.roomid = roomid;
            return this;
        }

        /**
         * 消息类型
         */
        public Builder msg_type(Integer msg_type) {
            this.msg_type = msg_type;
            return this;
        }

        /**
         * 消息内容
         */
        public Builder msg_content(MultiLang msg_content) {
            this.msg_content = msg_content;
            return this;
        }

        /**
         * 显示时长
         */
        public Builder duration(Integer duration) {
            this.duration = duration;
            return this;
        }

        @Override
        public OperationMsg build() {
            return new OperationMsg(this);
        }
    }

}
