/*
 * An immutable Wire protocol message that carries one repeated list of KV pairs under tag 1. A
 * message is made either directly from a list or through its Builder, whose build() goes through
 * the private constructor, so both paths store the list via immutableCopyOf. equals and hashCode
 * look only at that list, and the hash is cached.
 */
package com.tencent.protocol.tme.broadcastMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.tencent.protocol.tme.commonschema.KV;

import java.util.Collections;
import java.util.List;

public final class BattleStartNotify extends Message {

    public static final List<KV> DEFAULT_PARAM = Collections.emptyList();

    /**
     * 键值对参数
     */
    @ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = KV.class)
    public final List<KV> Param;

    private BattleStartNotify(Builder builder) {
        // The builder's list is routed through the public constructor, so both ways of creating a
        // message share the same copying step.
        this(builder.Param);
        setBuilder(builder);
    }

    public BattleStartNotify(List<KV> Param) {
        this.Param = immutableCopyOf(Param);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BattleStartNotify)) return false;
        return equals(Param, ((BattleStartNotify) other).Param);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list hashes to 1. The result is cached in the inherited hashCode field, where
            // 0 means not yet computed.
            result = ((Param != null) ? Param.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BattleStartNotify> {

        public List<KV> Param;

        public Builder() {
        }

        public Builder(BattleStartNotify message) {
            super(message);
            if (message == null) return;
            this.Param = copyOf(message.Param);
        }

        /**
         * 键值对参数
         */
        public Builder Param(List<KV> Param) {
            this.Param = checkForNulls(Param);
            return this;
        }

        @Override
        public BattleStartNotify build() {
            return new BattleStartNotify(this);
        }
    }

}
