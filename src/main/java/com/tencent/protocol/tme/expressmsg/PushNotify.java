/*
 * Wraps a repeated bytes field, body, in an immutable Wire protobuf message. The constructor
 * stores an immutable copy of the given list, and a Builder seeded from a message copies the list
 * again, so neither side can change the other's list.
 */
package com.tencent.protocol.tme.expressmsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class PushNotify extends Message {

    public static final List<ByteString> DEFAULT_BODY = Collections.emptyList();

    @ProtoField(tag = 1, type = Datatype.BYTES, label = Label.REPEATED)
    public final List<ByteString> body;

    public PushNotify(List<ByteString> body) {
        this.body = immutableCopyOf(body);
    }

    private PushNotify(Builder builder) {
        this(builder.body);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof PushNotify)) return false;
        PushNotify o = (PushNotify) object;
        return equals(body, o.body);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null body falls back to 1, the same value List.hashCode gives an empty list, so a
            // null body and an empty body hash alike.
            result = body != null ? body.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PushNotify> {

        public List<ByteString> body;

        public Builder() {
        }

        public Builder(PushNotify message) {
            super(message);
            if (message == null) return;
            this.body = copyOf(message.body);
        }

        public Builder body(List<ByteString> body) {
            // checkForNulls rejects a list containing null elements here, before build() copies
            // it.
            this.body = checkForNulls(body);
            return this;
        }

        @Override
        public PushNotify build() {
            return new PushNotify(this);
        }
    }
}
