/*
 * Carries one string key and one string value as an immutable Wire protobuf message, and MultiLang
 * holds a list of these pairs. The nested Builder collects both fields through chained setters.
 * build hands the builder to the private constructor, which copies the fields and then keeps the
 * builder's unknown fields through setBuilder.
 */
package com.tencent.protocol.tme.commonschema;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 健值对
 */
public final class KV extends Message {

  public static final String DEFAULT_KEY = "";
  public static final String DEFAULT_VALUE = "";

  /**
   * key
   */
  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String key;

  /**
   * value
   */
  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String value;

  private KV(Builder builder) {
    this(builder.key, builder.value);
    setBuilder(builder);
  }

  public KV(String key, String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof KV)) return false;
    KV o = (KV) other;
    return equals(key, o.key)
        && equals(value, o.value);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Combines key, then value, with multiplier 37 and caches the result; an all-null pair
      // hashes to 0, which is never cached and so is recomputed on each call.
      result = key != null ? key.hashCode() : 0;
      result = result * 37 + (value != null ? value.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<KV> {

    public String key;
    public String value;

    public Builder() {
    }

    public Builder(KV message) {
      super(message);
      if (message == null) return;
      this.key = message.key;
      this.value = message.value;
    }

    public Builder key(String key) {
      this.key = key;
      return this;
    }

    public Builder value(String value) {
      this.value = value;
      return this;
    }

    @Override
    public KV build() {
      return new KV(this);
    }
  }
}
