/*
 * Carries a logout result code and error text as an immutable Wire protobuf message, built through
 * the nested Builder or the public constructor. Unlike CommonResp, the code here is declared
 * UINT32, so codes above 2147483647 read as negative Integers, and the text field is named errMsg,
 * though both fields sit under tags 1 and 2.
 */
package com.tencent.protocol.tme.conn;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 注销返回
 */
public final class LogoutRsp extends Message {

  public static final Integer DEFAULT_RESULT = 0;
  public static final String DEFAULT_ERRMSG = "";

  /**
   * 返回码
   */
  @ProtoField(tag = 1, type = Message.Datatype.UINT32)
  public final Integer result;

  /**
   * 错误描述
   */
  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String errMsg;

  private LogoutRsp(Builder builder) {
    this(builder.result, builder.errMsg);
    setBuilder(builder);
  }

  public LogoutRsp(Integer result, String errMsg) {
    this.result = result;
    this.errMsg = errMsg;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LogoutRsp)) return false;
    LogoutRsp o = (LogoutRsp) other;
    return equals(result, o.result)
        && equals(errMsg, o.errMsg);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // this.result names the field, because the local variable result shadows it inside this
      // method.
      result = this.result != null ? this.result.hashCode() : 0;
      result = result * 37 + (errMsg != null ? errMsg.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LogoutRsp> {

    public Integer result;
    public String errMsg;

    public Builder() {
    }

    public Builder(LogoutRsp message) {
      super(message);
      if (message == null) return;
      this.result = message.result;
      this.errMsg = message.errMsg;
    }

    /**
     * Setters return the builder so calls chain, as in new Builder().result(0).errMsg("").build().
     */
    public Builder result(Integer result) {
      this.result = result;
      return this;
    }

    public Builder errMsg(String errMsg) {
      this.errMsg = errMsg;
      return this;
    }

    @Override
    public LogoutRsp build() {
      return new LogoutRsp(this);
    }
  }
}
