/*
 * Immutable Wire protocol-buffer message with three fields, filled either by the public
 * constructor or by Builder.build. equals compares all three fields and treats two nulls as equal.
 * hashCode combines the fields once and caches the result in the inherited hashCode field.
 * Builder(message) copies a message's fields so that a changed copy can be built.
 */
package com.tencent.protocol.tme.conn;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Reply to the liveness ping; hello_time is the server's next ping interval.
 */
public final class HelloRsp extends Message {

  /**
   * The fields themselves may be null when absent; these constants are the values to fall back to.
   */
  public static final Integer DEFAULT_RESULT = 0;
  public static final String DEFAULT_ERRMSG = "";
  public static final Integer DEFAULT_HELLO_TIME = 0;

  /**
   * The tag is the field number on the wire; changing it breaks compatibility with existing
   * encoders and decoders.
   */
  @ProtoField(tag = 1, type = Message.Datatype.UINT32)
  public final Integer result;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String errMsg;

  @ProtoField(tag = 3, type = Message.Datatype.UINT32)
  public final Integer hello_time;

  private HelloRsp(Builder builder) {
    this(builder.result, builder.errMsg, builder.hello_time);
    setBuilder(builder);
  }

  public HelloRsp(Integer result, String errMsg, Integer hello_time) {
    this.result = result;
    this.errMsg = errMsg;
    this.hello_time = hello_time;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof HelloRsp)) return false;
    HelloRsp o = (HelloRsp) other;
    return equals(result, o.result)
        && equals(errMsg, o.errMsg)
        && equals(hello_time, o.hello_time);
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed, so a message whose hash is really 0 is recomputed on each call: 0,
    // "" and 0 give 0*37+0 = 0, then 0*37+0 = 0.
    int result = hashCode;
    if (result == 0) {
      // A null field adds 0, and multiplying by 37 between fields makes the order count.
      result = this.result != null ? this.result.hashCode() : 0;
      result = result * 37 + (errMsg != null ? errMsg.hashCode() : 0);
      result = result * 37 + (hello_time != null ? hello_time.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<HelloRsp> {

    public Integer result;
    public String errMsg;
    public Integer hello_time;

    public Builder() {
    }

    public Builder(HelloRsp message) {
      super(message);
      // A null message leaves an empty builder.
      if (message == null) return;
      this.result = message.result;
      this.errMsg = message.errMsg;
      this.hello_time = message.hello_time;
    }

    public Builder result(Integer result) {
      this.result = result;
      return this;
    }

    public Builder errMsg(String errMsg) {
      this.errMsg = errMsg;
      return this;
    }

    public Builder hello_time(Integer hello_time) {
      this.hello_time = hello_time;
      return this;
    }

    @Override
    public HelloRsp build() {
      // The private constructor reads the values back out of the builder.
      return new HelloRsp(this);
    }
  }
}
