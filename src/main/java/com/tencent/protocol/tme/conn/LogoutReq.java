/*
 * Carries a logout request as an immutable Wire protobuf message. It uses the same user id and
 * byte token fields as LoginReq, under the same tags 1 and 3, but has no network type. Fields are
 * set through the public constructor or the nested Builder, whose build routes through the private
 * constructor so unknown fields from the builder survive. Equality and the cached hash cover both
 * fields.
 */
package com.tencent.protocol.tme.conn;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 注销请求
 */
public final class LogoutReq extends Message {

  public static final String DEFAULT_TME_OPENID = "";
  public static final ByteString DEFAULT_TME_LTOKEN = ByteString.EMPTY;

  /**
   * 自有平台用户id
   */
  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String tme_openid;

  /**
   * 自有平台用户登录态
   */
  @ProtoField(tag = 3, type = Message.Datatype.BYTES)
  public final ByteString tme_ltoken;

  private LogoutReq(Builder builder) {
    this(builder.tme_openid, builder.tme_ltoken);
    setBuilder(builder);
  }

  public LogoutReq(String tme_openid, ByteString tme_ltoken) {
    this.tme_openid = tme_openid;
    this.tme_ltoken = tme_ltoken;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LogoutReq)) return false;
    LogoutReq o = (LogoutReq) other;
    return equals(tme_openid, o.tme_openid)
        && equals(tme_ltoken, o.tme_ltoken);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = tme_openid != null ? tme_openid.hashCode() : 0;
      // With both fields null the sum is 0, and because 0 marks an uncached hash it is recomputed
      // on every call.
      result = result * 37 + (tme_ltoken != null ? tme_ltoken.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LogoutReq> {

    public String tme_openid;
    public ByteString tme_ltoken;

    public Builder() {
    }

    /**
     * Copy constructor: takes the fields of an existing request so one of them can be changed
     * before build; a null message leaves an empty builder.
     */
    public Builder(LogoutReq message) {
      super(message);
      if (message == null) return;
      this.tme_openid = message.tme_openid;
      this.tme_ltoken = message.tme_ltoken;
    }

    public Builder tme_openid(String tme_openid) {
      this.tme_openid = tme_openid;
      return this;
    }

    public Builder tme_ltoken(ByteString tme_ltoken) {
      this.tme_ltoken = tme_ltoken;
      return this;
    }

    @Override
    public LogoutReq build() {
      return new LogoutReq(this);
    }
  }
}
