/*
 * Holds an immutable auth-token response as a Wire protobuf message with a numeric result, an
 * error string, an id string, two byte-string fields and an unsigned token_expires value. The
 * nested Builder collects fields through chaining setters, and build passes them to the public
 * constructor before handing the builder to the Message base class. equals and hashCode cover all
 * six fields, and the hash is cached after its first nonzero computation.
 */
package com.tencent.protocol.tme.auth;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class AuthTokenRsp extends Message {

  public static final Integer DEFAULT_RESULT = 0;

  public static final String DEFAULT_ERRMSG = "";

  public static final String DEFAULT_TME_OPENID = "";

  /**
   * Both byte-string defaults are the same ByteString.EMPTY instance. The constructors do not
   * apply them, so unset fields stay null.
   */
  public static final ByteString DEFAULT_AUTH_KEY = ByteString.EMPTY;

  public static final ByteString DEFAULT_TME_LTOKEN = DEFAULT_AUTH_KEY;

  public static final Integer DEFAULT_TOKEN_EXPIRES = DEFAULT_RESULT;

  /**
   * UINT32 values above 2147483647 read back as negative Integers.
   */
  @ProtoField(tag = 1, type = Message.Datatype.UINT32)
  public final Integer result;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String errmsg;

  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String tme_openid;

  /**
   * BYTES fields are held as okio ByteString values, which are immutable.
   */
  @ProtoField(tag = 5, type = Message.Datatype.BYTES)
  public final ByteString auth_key;

  @ProtoField(tag = 6, type = Message.Datatype.BYTES)
  public final ByteString tme_ltoken;

  @ProtoField(tag = 7, type = Message.Datatype.UINT32)
  public final Integer token_expires;

  private AuthTokenRsp(Builder builder) {
    this(builder.result, builder.errmsg, builder.tme_openid, builder.auth_key, builder.tme_ltoken, builder.token_expires);
    setBuilder(builder);
  }

  public AuthTokenRsp(Integer result, String errmsg, String tme_openid, ByteString auth_key, ByteString tme_ltoken, Integer token_expires) {
    this.result = result;
    this.errmsg = errmsg;
    this.tme_openid = tme_openid;
    this.auth_key = auth_key;
    this.tme_ltoken = tme_ltoken;
    this.token_expires = token_expires;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AuthTokenRsp)) return false;
    AuthTokenRsp o = (AuthTokenRsp) other;
    return equals(result, o.result)
        && equals(errmsg, o.errmsg)
        && equals(tme_openid, o.tme_openid)
        && equals(auth_key, o.auth_key)
        && equals(tme_ltoken, o.tme_ltoken)
        && equals(token_expires, o.token_expires);
  }

  @Override
  public int hashCode() {
    // A value of 0 means the hash is not yet computed. A message whose fields are all null hashes
    // to 0, so its hash is computed again on each call.
    int result = hashCode;
    if (result == 0) {
      // The local variable result shadows the result field, so the field has to be read through
      // this.result here.
      result = this.result != null ? this.result.hashCode() : 0;
      result = result * 37 + (errmsg != null ? errmsg.hashCode() : 0);
      result = result * 37 + (tme_openid != null ? tme_openid.hashCode() : 0);
      result = result * 37 + (auth_key != null ? auth_key.hashCode() : 0);
      result = result * 37 + (tme_ltoken != null ? tme_ltoken.hashCode() : 0);
      result = result * 37 + (token_expires != null ? token_expires.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AuthTokenRsp> {

    public Integer result;

    public String errmsg;

    public String tme_openid;

    public ByteString auth_key;

    public ByteString tme_ltoken;

    public Integer token_expires;

    public Builder() {
    }

    public Builder(AuthTokenRsp message) {
      super(message);
      // super(message) runs first, and a null message leaves all six fields null.
      if (message == null) return;
      this.result = message.result;
      this.errmsg = message.errmsg;
      this.tme_openid = message.tme_openid;
      this.auth_key = message.auth_key;
      this.tme_ltoken = message.tme_ltoken;
      this.token_expires = message.token_expires;
    }

    public Builder result(Integer result) {
      this.result = result;
      return this;
    }

    public Builder errmsg(String errmsg) {
      this.errmsg = errmsg;
      return this;
    }

    public Builder tme_openid(String tme_openid) {
      this.tme_openid = tme_openid;
      return this;
    }

    public Builder auth_key(ByteString auth_key) {
      this.auth_key = auth_key;
      return this;
    }

    public Builder tme_ltoken(ByteString tme_ltoken) {
      this.tme_ltoken = tme_ltoken;
      return this;
    }

    public Builder token_expires(Integer token_expires) {
      this.token_expires = token_expires;
      return this;
    }

    @Override
    public AuthTokenRsp build() {
      return new AuthTokenRsp(this);
    }
  }
}
