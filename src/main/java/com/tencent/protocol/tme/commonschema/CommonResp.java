/*
 * Holds a generic response, an integer result code plus a message string, as an immutable Wire
 * protobuf message. Callers either use the public constructor or fill the nested Builder and call
 * build. build passes the builder to the private constructor, which copies both fields and then
 * calls setBuilder so the builder's unknown fields are kept. Equality compares both fields, and
 * the hash is computed once and cached in the inherited hashCode field.
 */
package com.tencent.protocol.tme.commonschema;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 通用回包
 */
public final class CommonResp extends Message {

  /**
   * Fields left unset stay null; these constants give the value a reader should use in that case.
   */
  public static final Integer DEFAULT_RESULT = 0;
  public static final String DEFAULT_MESSAGE = "";

  /**
   * 错误码
   */
  @ProtoField(tag = 1, type = Message.Datatype.INT32)
  public final Integer result;

  /**
   * 错误消息
   */
  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String message;

  private CommonResp(Builder builder) {
    this(builder.result, builder.message);
    setBuilder(builder);
  }

  public CommonResp(Integer result, String message) {
    this.result = result;
    this.message = message;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CommonResp)) return false;
    CommonResp o = (CommonResp) other;
    return equals(result, o.result)
        && equals(message, o.message);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For result 5 and a null message this gives 5 * 37 + 0 = 185; a hash of 0 marks "not yet
      // computed", so an all-null response is rehashed on every call.
      result = this.result != null ? this.result.hashCode() : 0;
      result = result * 37 + (message != null ? message.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CommonResp> {

    public Integer result;
    public String message;

    public Builder() {
    }

    public Builder(CommonResp message) {
      super(message);
      if (message == null) return;
      this.result = message.result;
      this.message = message.message;
    }

    public Builder result(Integer result) {
      this.result = result;
      return this;
    }

    public Builder message(String message) {
      this.message = message;
      return this;
    }

    @Override
    public CommonResp build() {
      return new CommonResp(this);
    }
  }
}
