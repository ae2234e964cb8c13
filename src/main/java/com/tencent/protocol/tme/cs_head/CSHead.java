/*
 * Carries the header fields of a client–server message as an immutable Wire protobuf message with
 * fifteen fields, each bound to a fixed tag. Numbers are held as Integer, and text and raw bytes
 * as String and ByteString. A header is made either through the public constructor or by filling
 * the nested Builder and calling build(), which goes through the private constructor. equals and
 * hashCode cover every field, and the hash is cached on the instance after its first computation.
 */
package com.tencent.protocol.tme.cs_head;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class CSHead extends Message {

    /**
     * These are default values a reader can use for a null field. The constructors store whatever
     * they receive, null included, and never substitute these.
     */
    public static final String DEFAULT_TME_OPENID = "";
    public static final String DEFAULT_PLATID = "";
    public static final String DEFAULT_AREA = "";
    public static final String DEFAULT_PARTITION = "";
    public static final String DEFAULT_CHANNEL = "";
    public static final String DEFAULT_REGIONID = "";

    public static final Integer DEFAULT_COMMAND = 0;
    public static final Integer DEFAULT_SUBCMD = 0;
    public static final Integer DEFAULT_SEQ = 0;
    public static final Integer DEFAULT_CLIENT_TYPE = 0;
    public static final Integer DEFAULT_HEAD_FLAG = 0;
    public static final Integer DEFAULT_CLIENT_VER = 0;
    public static final ByteString DEFAULT_TME_LTOKEN = ByteString.EMPTY;
    public static final ByteString DEFAULT_EXT = ByteString.EMPTY;
    public static final Integer DEFAULT_RESULT = 0;

    /**
     * 命令
     */
    @ProtoField(tag = 1, type = Datatype.UINT32)
    public final Integer command;

    /**
     * 子命令
     */
    @ProtoField(tag = 2, type = Datatype.UINT32)
    public final Integer subcmd;

    /**
     * 统一流水号
     */
    @ProtoField(tag = 3, type = Datatype.UINT32)
    public final Integer seq;

    /**
     * 客户端类型
     */
    @ProtoField(tag = 5, type = Datatype.UINT32)
    public final Integer client_type;

    /**
     * Tag 6. Tags 4, 9 and 12 are not assigned in this message. The tag number, not the field
     * name, identifies a field on the wire, so renumbering any field breaks decoding by peers that
     * use the old numbers.
     */
    @ProtoField(tag = 6, type = Datatype.UINT32)
    public final Integer head_flag;

    /**
     * Like every UINT32 field here, the unsigned value sits in a signed Integer, so a wire value
     * above 2147483647 reads as negative; for example, 4294967295 arrives as -1.
     */
    @ProtoField(tag = 7, type = Datatype.UINT32)
    public final Integer client_ver;

    /**
     * Raw bytes are kept as an immutable okio ByteString, so the message and any builder seeded
     * from it can share one instance.
     */
    @ProtoField(tag = 8, type = Datatype.BYTES)
    public final ByteString tme_ltoken;

    /**
     * 扩展字段
     */
    @ProtoField(tag = 10, type = Datatype.BYTES)
    public final ByteString ext;

    /**
     * 请求的返回码
     */
    @ProtoField(tag = 11, type = Datatype.UINT32)
    public final Integer result;

    /**
     * 用户平台号
     */
    @ProtoField(tag = 13, type = Datatype.STRING)
    public final String platid;

    @ProtoField(tag = 14, type = Datatype.STRING)
    public final String area;

    @ProtoField(tag = 15, type = Datatype.STRING)
    public final String partition;

    /**
     * 渠道
     */
    @ProtoField(tag = 16, type = Datatype.STRING)
    public final String channel;

    /**
     * 字符串的openid
     */
    @ProtoField(tag = 17, type = Datatype.STRING)
    public final String tme_openid;

    /**
     * 大区
     */
    @ProtoField(tag = 18, type = Datatype.STRING)
    public final String regionid;

    /**
     * Stores each argument as given, with no null or range checks. The parameter order follows the
     * field order. If a field is added, this constructor, the private builder constructor, equals,
     * hashCode and the Builder copy constructor must all change together.
     */
    public CSHead(Integer command, Integer subcmd, Integer seq, Integer client_type, Integer head_flag, Integer client_ver, ByteString tme_ltoken, ByteString ext, Integer result, String platid, String area, String partition, String channel, String tme_openid, String regionid) {
        this.command = command;
        this.subcmd = subcmd;
        this.seq = seq;
        this.client_type = client_type;
        this.head_flag = head_flag;
        this.client_ver = client_ver;
        this.tme_ltoken = tme_ltoken;
        this.ext = ext;
        this.result = result;
        this.platid = platid;
        this.area = area;
        this.partition = partition;
        this.channel = channel;
        this.tme_openid = tme_openid;
        this.regionid = regionid;
    }

    /**
     * Copies the builder's fields through the public constructor, then passes the builder to the
     * Wire base class via setBuilder. This lets state kept by Message.Builder itself, rather than
     * by these fields, reach the message.
     */
    private CSHead(Builder builder) {
        this(builder.command, builder.subcmd, builder.seq, builder.client_type, builder.head_flag, builder.client_ver, builder.tme_ltoken, builder.ext, builder.result, builder.platid, builder.area, builder.partition, builder.channel, builder.tme_openid, builder.regionid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object object) {
        // Same-instance fast path. Otherwise the other object must be a CSHead and all fifteen
        // fields must match.
        if (object == this) return true;
        if (!(object instanceof CSHead)) return false;
        CSHead o = (CSHead) object;
        return equals(command, o.command)
                && equals(subcmd, o.subcmd)
                && equals(seq, o.seq)
                && equals(client_type, o.client_type)
                && equals(head_flag, o.head_flag)
                && equals(client_ver, o.client_ver)
                && equals(tme_ltoken, o.tme_ltoken)
                && equals(ext, o.ext)
                && equals(result, o.result)
                && equals(platid, o.platid)
                && equals(area, o.area)
                && equals(partition, o.partition)
                && equals(channel, o.channel)
                && equals(tme_openid, o.tme_openid)
                && equals(regionid, o.regionid);
    }

    @Override
    public int hashCode() {
        // Reuses the hash cached in the inherited hashCode field, where 0 means not yet computed.
        // A header whose fields fold to 0, such as one with every field null, is therefore
        // recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            // Fields are folded in declaration order with multiplier 37, using 0 for null. With
            // command 1, subcmd 2 and the rest null, the value after subcmd is 1*37+2 = 39, and
            // each later null field multiplies it by 37 again, wrapping on int overflow.
            result = command != null ? command.hashCode() : 0;
            result = result * 37 + (subcmd != null ? subcmd.hashCode() : 0);
            result = result * 37 + (seq != null ? seq.hashCode() : 0);
            result = result * 37 + (client_type != null ? client_type.hashCode() : 0);
            result = result * 37 + (head_flag != null ? head_flag.hashCode() : 0);
            result = result * 37 + (client_ver != null ? client_ver.hashCode() : 0);
            result = result * 37 + (tme_ltoken != null ? tme_ltoken.hashCode() : 0);
            result = result * 37 + (ext != null ? ext.hashCode() : 0);
            // The local variable result shadows the result field, so this.result is needed to hash
            // the field rather than the running total.
            result = result * 37 + (this.result != null ? this.result.hashCode() : 0);
            result = result * 37 + (platid != null ? platid.hashCode() : 0);
            result = result * 37 + (area != null ? area.hashCode() : 0);
            result = result * 37 + (partition != null ? partition.hashCode() : 0);
            result = result * 37 + (channel != null ? channel.hashCode() : 0);
            result = result * 37 + (tme_openid != null ? tme_openid.hashCode() : 0);
            result = result * 37 + (regionid != null ? regionid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CSHead> {

        public Integer command;
        public Integer subcmd;
        public Integer seq;
        public Integer client_type;
        public Integer head_flag;
        public Integer client_ver;
        public ByteString tme_ltoken;
        public ByteString ext;
        public Integer result;
        public String platid;
        public String area;
        public String partition;
        public String channel;
        public String tme_openid;
        public String regionid;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing header so that a few fields can be changed and a new
         * CSHead built. When message is null, every field stays null.
         */
        public Builder(CSHead message) {
            super(message);
            if (message == null) return;
            // Only references are copied. Integer, String and ByteString are immutable, so later
            // builder changes cannot alter the source message.
            this.command = message.command;
            this.subcmd = message.subcmd;
            this.seq = message.seq;
            this.client_type = message.client_type;
            this.head_flag = message.head_flag;
            this.client_ver = message.client_ver;
            this.tme_ltoken = message.tme_ltoken;
            this.ext = message.ext;
            this.result = message.result;
            this.platid = message.platid;
            this.area = message.area;
            this.partition = message.partition;
            this.channel = message.channel;
            this.tme_openid = message.tme_openid;
            this.regionid = message.regionid;
        }

        /**
         * Each setter stores its argument unchecked and returns this so that calls chain, for
         * example new Builder().command(1).seq(7).build().
         */
        public Builder command(Integer command) {
            this.command = command;
            return this;
        }

        public Builder subcmd(Integer subcmd) {
            this.subcmd = subcmd;
            return this;
        }

        public Builder seq(Integer seq) {
            this.seq = seq;
            return this;
        }

        public Builder client_type(Integer client_type) {
            this.client_type = client_type;
            return this;
        }

        public Builder head_flag(Integer head_flag) {
            this.head_flag = head_flag;
            return this;
        }

        public Builder client_ver(Integer client_ver) {
            this.client_ver = client_ver;
            return this;
        }

        public Builder tme_ltoken(ByteString tme_ltoken) {
            this.tme_ltoken = tme_ltoken;
            return this;
        }

        public Builder ext(ByteString ext) {
            this.ext = ext;
            return this;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder platid(String platid) {
            this.platid = platid;
            return this;
        }

        public Builder area(String area) {
            this.area = area;
            return this;
        }

        public Builder partition(String partition) {
            this.partition = partition;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder tme_openid(String tme_openid) {
            this.tme_openid = tme_openid;
            return this;
        }

        public Builder regionid(String regionid) {
            this.regionid = regionid;
            return this;
        }

        @Override
        public CSHead build() {
            return new CSHead(this);
        }
    }
}
