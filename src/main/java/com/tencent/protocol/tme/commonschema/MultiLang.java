/*
 * Wraps a repeated list of KV pairs as an immutable Wire protobuf message. The public constructor
 * and build both pass the list through immutableCopyOf before storing it. Equality compares the
 * lists element by element using KV's own equals.
 */
package com.tencent.protocol.tme.commonschema;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 返回多语言文案
 */
public final class MultiLang extends Message {

  public static final List<KV> DEFAULT_LANG = Collections.emptyList();

  /**
   * 多语言文案
   */
  @ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = KV.class)
  public final List<KV> Lang;

  private MultiLang(Builder builder) {
    this(builder.Lang);
    setBuilder(builder);
  }

  public MultiLang(List<KV> Lang) {
    this.Lang = immutableCopyOf(Lang);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MultiLang)) return false;
    MultiLang o = (MultiLang) other;
    return equals(Lang, o.Lang);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // An empty list hashes to 1 under the List contract, so a message with no pairs gets hash 1
      // and, unlike a hash of 0, keeps it cached.
      result = Lang != null ? Lang.hashCode() : 1;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<MultiLang> {

    public List<KV> Lang;

    public Builder() {
    }

    public Builder(MultiLang message) {
      super(message);
      if (message == null) return;
      this.Lang = copyOf(message.Lang);
    }

    public Builder Lang(List<KV> Lang) {
      // checkForNulls rejects a list that holds a null element here, before build is ever called.
      this.Lang = checkForNulls(Lang);
      return this;
    }

    @Override
    public MultiLang build() {
      return new MultiLang(this);
    }
  }
}
