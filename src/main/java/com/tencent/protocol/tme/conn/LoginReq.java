/*
 * Carries a login request as an immutable Wire protobuf message: a user id string, a login-state
 * token as raw bytes, and a network type number. The nested Builder gathers these through chained
 * setters. build passes the builder to the private constructor, which copies the three fields and
 * attaches the builder's unknown fields via setBuilder. Equality compares all three fields. The
 * hash combines them in declaration order and is cached after the first nonzero result.
 */
package com.tencent.protocol.tme.conn;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 登录请求
 */
public final class LoginReq extends Message {

  public static final String DEFAULT_TME_OPENID = "";
  public static final ByteString DEFAULT_TME_LTOKEN = ByteString.EMPTY;
  public static final Integer DEFAULT_NETWORK_TYPE = 0;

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

  /**
   * Tags 1, 3 and 5 fix the wire layout and must not be renumbered; tags 2 and 4 are not declared
   * here, so a peer's data under them is kept as unknown fields on decode. As UINT32 in an
   * Integer, values above 2147483647 read as negative.
   */
  @ProtoField(tag = 5, type = Message.Datatype.UINT32)
  public final Integer network_type;

  private LoginReq(Builder builder) {
    this(builder.tme_openid, builder.tme_ltoken, builder.network_type);
    setBuilder(builder);
  }

  public LoginReq(String tme_openid, ByteString tme_ltoken, Integer network_type) {
    this.tme_openid = tme_openid;
    this.tme_ltoken = tme_ltoken;
    this.network_type = network_type;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LoginReq)) return false;
    LoginReq o = (LoginReq) other;
    return equals(tme_openid, o.tme_openid)
        && equals(tme_ltoken, o.tme_ltoken)
        && equals(network_type, o.network_type);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = tme_openid != null ? tme_openid.hashCode() : 0;
      // ByteString hashes by content, so two requests whose tokens are distinct objects with equal
      // bytes still hash alike.
      result = result * 37 + (tme_ltoken != null ? tme_ltoken.hashCode() : 0);
      result = result * 37 + (network_type != null ? network_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LoginReq> {

    public String tme_openid;
    public ByteString tme_ltoken;
    public Integer network_type;

    public Builder() {
    }

    public Builder(LoginReq message) {
      super(message);
      if (message == null) return;
      this.tme_openid = message.tme_openid;
      this.tme_ltoken = message.tme_ltoken;
      this.network_type = message.network_type;
    }

    public Builder tme_openid(String tme_openid) {
      this.tme_openid = tme_openid;
      return this;
    }

    public Builder tme_ltoken(ByteString tme_ltoken) {
      this.tme_ltoken = tme_ltoken;
      return this;
    }

    public Builder network_type(Integer network_type) {
      this.network_type = network_type;
      return this;
    }

    @Override
    public LoginReq build() {
      return new LoginReq(this);
    }
  }
}
