/*
 * Describes a red-packet giveaway as a Wire protocol message: an id, image and button-text strings
 * for the entry and the popups, a multi-language title, a countdown, a first-package delay and a
 * repeated group of sub_red_packet entries. Objects are immutable and are made through the public
 * constructor or Builder.build(), which passes the builder fields to that constructor. Only the
 * sub-packet list gets special handling: checkForNulls when it is set on the builder,
 * immutableCopyOf when it is stored in the message, and copyOf when a builder is seeded from a
 * message. equals and hashCode span all ten fields, and the hash is cached after the first
 * computation.
 */
package com.tencent.protocol.tme.broadcastMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.tencent.protocol.tme.commonschema.MultiLang;

import java.util.Collections;
import java.util.List;

/**
 * 抢红包通知
 */
public final class NewRedPacketNotify extends Message {

    /**
     * These are defaults for absent fields, but nothing in this class applies them, so unset
     * scalar fields stay null in the built message.
     */
    public static final String DEFAULT_DEADLINE_BUTTON = "";
    public static final String DEFAULT_ENTRY_PIC = "";
    public static final String DEFAULT_READY_POPUP_BACKGROUND = "";
    public static final String DEFAULT_START_BUTTON = "";
    public static final String DEFAULT_TAKEN_POPUP_BACKGROUND = "";
    public static final Integer DEFAULT_ID = 0;
    public static final Integer DEFAULT_TIMER = 0;
    public static final Integer DEFAULT_FIRST_PACKAGE_DELAY = 0;
    public static final List<sub_red_packet> DEFAULT_SUB_PACKET_GROUP = Collections.emptyList();

    /**
     * 红包id
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer id;
    /**
     * 入口图片地址
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String entry_pic;
    /**
     * 准备状态弹窗背景图
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String ready_popup_background;
    /**
     * 截止状态，按钮文案
     */
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String deadline_button;
    /**
     * 发放状态，按钮文案
     */
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String start_button;
    /**
     * 领取后弹窗背景图
     */
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String taken_popup_background;
    /**
     * 标题
     */
    @ProtoField(tag = 7)
    public final MultiLang title;
    /**
     * 倒计时
     */
    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer timer;
    /**
     * 首包延迟
     */
    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer first_package_delay;
    /**
     * 分包配置组
     */
    @ProtoField(tag = 13, label = Message.Label.REPEATED, messageType = sub_red_packet.class)
    public final List<sub_red_packet> sub_packet_group;

    private NewRedPacketNotify(Builder builder) {
        // Arguments follow the public constructor's parameter order. The five Strings after id
        // share a type, so a swap compiles silently and puts text or images in the wrong fields.
        this(builder.id, builder.entry_pic, builder.ready_popup_background, builder.deadline_button, builder.start_button, builder.taken_popup_background, builder.title, builder.timer, builder.first_package_delay, builder.sub_packet_group);
        setBuilder(builder);
    }

    public NewRedPacketNotify(Integer id, String entry_pic, String ready_popup_background, String deadline_button, String start_button, String taken_popup_background, MultiLang title, Integer timer, Integer first_package_delay, List<sub_red_packet> sub_packet_group) {
        this.id = id;
        this.entry_pic = entry_pic;
        this.ready_popup_background = ready_popup_background;
        this.deadline_button = deadline_button;
        this.start_button = start_button;
        this.taken_popup_background = taken_popup_background;
        this.title = title;
        this.timer = timer;
        this.first_package_delay = first_package_delay;
        // Only the list is passed through immutableCopyOf. The other fields keep the caller's
        // references.
        this.sub_packet_group = immutableCopyOf(sub_packet_group);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof NewRedPacketNotify)) return false;
        NewRedPacketNotify o = (NewRedPacketNotify) other;
        // Compares field by field with the base class's two-argument equals and stops at the first
        // difference. The list comparison follows List equality, so the order of sub-packets
        // matters.
        return equals(id, o.id)
                && equals(entry_pic, o.entry_pic)
                && equals(ready_popup_background, o.ready_popup_background)
                && equals(deadline_button, o.deadline_button)
                && equals(start_button, o.start_button)
                && equals(taken_popup_background, o.taken_popup_background)
                && equals(title, o.title)
                && equals(timer, o.timer)
                && equals(first_package_delay, o.first_package_delay)
                && equals(sub_packet_group, o.sub_packet_group);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A cached value of 0 means not yet computed, so a message whose combined hash is 0 is
        // recomputed on each call.
        if (result == 0) {
            result = (id != null ? id.hashCode() : 0);
            result = result * 37 + (entry_pic != null ? entry_pic.hashCode() : 0);
            result = result * 37 + (ready_popup_background != null ? ready_popup_background.hashCode() : 0);
            result = result * 37 + (deadline_button != null ? deadline_button.hashCode() : 0);
            result = result * 37 + (start_button != null ? start_button.hashCode() : 0);
            result = result * 37 + (taken_popup_background != null ? taken_popup_background.hashCode() : 0);
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (timer != null ? timer.hashCode() : 0);
            result = result * 37 + (first_package_delay != null ? first_package_delay.hashCode() : 0);
            // Unlike the scalar fields, a null list adds 1 instead of 0, and an empty list also
            // hashes to 1 under the List contract, so both give the same term. For example, an id
            // of 7 with everything else null or empty gives 7 times 37 to the ninth power, plus 1,
            // wrapped to int.
            result = result * 37 + (sub_packet_group != null ? sub_packet_group.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<NewRedPacketNotify> {

        /**
         * Public fields may be assigned directly, but doing so for sub_packet_group skips the
         * checkForNulls call that its setter applies.
         */
        public Integer id;
        public String entry_pic;
        public String ready_popup_background;
        public String deadline_button;
        public String start_button;
        public String taken_popup_background;
        public MultiLang title;
        public Integer timer;
        public Integer first_package_delay;
        public List<sub_red_packet> sub_packet_group;

        public Builder() {
        }

        /**
         * The scalar and title references are copied straight across, while the list alone goes
         * through copyOf.
         */
        public Builder(NewRedPacketNotify message) {
            super(message);
            if (message == null) return;
            this.id = message.id;
            this.entry_pic = message.entry_pic;
            this.ready_popup_background = message.ready_popup_background;
            this.deadline_button = message.deadline_button;
            this.start_button = message.start_button;
            this.taken_popup_background = message.taken_popup_background;
            this.title = message.title;
            this.timer = message.timer;
            this.first_package_delay = message.first_package_delay;
            this.sub_packet_group = copyOf(message.sub_packet_group);
        }

        /**
         * 红包id
         */
        public Builder id(Integer id) {
            this.id = id;
            return this;
        }

        /**
         * 入口图片地址
         */
        public Builder entry_pic(String entry_pic) {
            this.entry_pic = entry_pic;
            return this;
        }

        /**
         * 准备状态弹窗背景图
         */
        public Builder ready_popup_background(String ready_popup_background) {
            this.ready_popup_background = ready_popup_background;
            return this;
        }

        /**
         * 截止状态，按钮文案
         */
        public Builder deadline_button(String deadline_button) {
            this.deadline_button = deadline_button;
            return this;
        }

        /**
         * 发放状态，按钮文案
         */
        public Builder start_button(String start_button) {
            this.start_button = start_button;
            return this;
        }

        /**
         * 领取后弹窗背景图
         */
        public Builder taken_popup_background(String taken_popup_background) {
            this.taken_popup_background = taken_popup_background;
            return this;
        }

        /**
         * 标题
         */
        public Builder title(MultiLang title) {
            this.title = title;
            return this;
        }

        /**
         * 倒计时
         */
        public Builder timer(Integer timer) {
            this.timer = timer;
            return this;
        }

        /**
         * 首包延迟
         */
        public Builder first_package_delay(Integer first_package_delay) {
            this.first_package_delay = first_package_delay;
            return this;
        }

        /**
         * 分包配置组
         */
        public Builder sub_packet_group(List<sub_red_packet> sub_packet_group) {
            // The list passes through checkForNulls before it is stored, whereas every other
            // setter stores its argument unchecked, null included.
            this.sub_packet_group = checkForNulls(sub_packet_group);
            return this;
        }

        @Override
        public NewRedPacketNotify build() {
            // Each call builds a new message from the current builder fields, and the builder
            // stays usable for further changes.
            return new NewRedPacketNotify(this);
        }
    }

}
