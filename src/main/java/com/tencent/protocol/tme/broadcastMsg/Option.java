/*
 * Immutable protobuf message for one selectable option: an integer id, a multi-language text and
 * an integer count, each bound to a wire tag by @ProtoField. Builder.build() routes through the
 * private constructor, which delegates to the public one and then calls setBuilder. Because every
 * field is final, the hash cached by hashCode cannot go out of date.
 */
package com.tencent.protocol.tme.broadcastMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.tencent.protocol.tme.commonschema.MultiLang;

public final class Option extends Message {
    /**
     * These are the declared defaults, but build() never fills them in, so a field the builder
     * never set stays null in the message.
     */
    public static final Integer DEFAULT_OPTION_ID = 0;
    public static final Integer DEFAULT_TAKE_NUMBER = 0;

    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer option_id;

    @ProtoField(tag = 2)
    public final MultiLang option_content;

    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer take_number;

    /**
     * A builder for {@link Option} instances.
     */
    public static final class Builder extends Message.Builder<Option> {
        
        public Integer option_id;

        public MultiLang option_content;

        public Integer take_number;

        public Builder() {
        }

        /**
         * super(option) runs before the null check, so new Builder(null) gives the same empty
         * builder as the no-arg constructor. option_content is assigned by reference, so the
         * builder and the source share one MultiLang instance.
         */
        public Builder(Option option) {
            super(option);
            if (option == null) {
                return;
            }
            this.option_id = option.option_id;
            this.option_content = option.option_content;
            this.take_number = option.take_number;
        }

        @Override
        public Option build() {
            return new Option(this);
        }

        
        public Builder option_id(Integer option_id) {
            this.option_id = option_id;
            return this;
        }

        public Builder option_content(MultiLang option_content) {
            this.option_content = option_content;
            return this;
        }

        public Builder take_number(Integer take_number) {
            this.take_number = take_number;
            return this;
        }

    }

    private Option(Builder builder) {
        this(builder.option_id, builder.option_content, builder.take_number);
        setBuilder(builder);
    }

    public Option(Integer option_id, MultiLang option_content, Integer take_number) {
        this.option_id = option_id;
        this.option_content = option_content;
        this.take_number = take_number;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Option)) return false;
        Option o = (Option) other;
        return equals(option_id, o.option_id)
                && equals(option_content, o.option_content)
                && equals(take_number, o.take_number);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = option_id != null ? option_id.hashCode() : 0;
            // Worked example: option_id 1, a null option_content and take_number 2 give
            // (1*37+0)*37+2 = 1371. A null field adds 0. A total of exactly 0 is never cached, so
            // it is recomputed on every call.
            result = result * 37 + (option_content != null ? option_content.hashCode() : 0);
            result = result * 37 + (take_number != null ? take_number.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
