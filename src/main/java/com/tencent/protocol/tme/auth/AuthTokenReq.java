/*
 * Holds an immutable auth-token request as a Wire protobuf message with two unsigned integers and
 * seven strings, each bound to a fixed tag. Callers fill the nested Builder through its chaining
 * setters and call build, which copies the builder's fields through the public constructor and
 * then passes the builder to the Message base class. equals and hashCode cover all nine fields,
 * and the base class caches the hash after its first nonzero computation.
 */
package com.tencent.protocol.tme.auth;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AuthTokenReq extends Message {

  public static final String DEFAULT_SDK_APPID = "";

  public static final String DEFAULT_PLATID = "";

  public static final String DEFAULT_GAME_OPENID = "";

  public static final String DEFAULT_AREA = "";

  public static final String DEFAULT_PARTITION = "";

  public static final String DEFAULT_CHANNEL = "";

  public static final String DEFAULT_REGIONID = "";

  /**
   * The constructors and the builder never read the DEFAULT_ constants, so a field left unset
   * stays null rather than taking these values.
   */
  public static final Integer DEFAULT_CLIENT_TYPE = 0;

  /**
   * Reuses the same boxed zero as DEFAULT_CLIENT_TYPE, so both defaults are 0.
   */
  public static final Integer DEFAULT_CLIENT_TIME = DEFAULT_CLIENT_TYPE;

  /**
   * UINT32 is held in a signed Integer, so wire values above 2147483647 read back as negative
   * numbers.
   */
  @ProtoField(tag = 3, type = Message.Datatype.UINT32)
  public final Integer client_type;

  @ProtoField(tag = 9, type = Message.Datatype.UINT32)
  public final Integer client_time;

  @ProtoField(tag = 13, type = Message.Datatype.STRING)
  public final String game_openid;

  @ProtoField(tag = 15, type = Message.Datatype.STRING)
  public final String sdk_appid;

  @ProtoField(tag = 17, type = Message.Datatype.STRING)
  public final String platid;

  @ProtoField(tag = 18, type = Message.Datatype.STRING)
  public final String area;

  @ProtoField(tag = 19, type = Message.Datatype.STRING)
  public final String partition;

  /**
   * Declared before channel but carries the higher tag. The tag number, not the declaration order,
   * identifies the field when it is encoded, so changing either tag breaks compatibility with
   * peers that use the old numbers.
   */
  @ProtoField(tag = 23, type = Message.Datatype.STRING)
  public final String regionid;

  @ProtoField(tag = 22, type = Message.Datatype.STRING)
  public final String channel;

  private AuthTokenReq(Builder builder) {
    this(builder.client_type, builder.client_time, builder.game_openid, builder.sdk_appid, builder.platid, builder.area, builder.partition, builder.channel, builder.regionid);
    // Runs only after the delegating constructor has set every field, and then passes the builder
    // to the Message base class.
    setBuilder(builder);
  }

  public AuthTokenReq(Integer client_type, Integer client_time, String game_openid, String sdk_appid, String platid, String area, String partition, String channel, String regionid) {
    this.client_type = client_type;
    this.client_time = client_time;
    this.game_openid = game_openid;
    this.sdk_appid = sdk_appid;
    this.platid = platid;
    this.area = area;
    this.partition = partition;
    this.channel = channel;
    this.regionid = regionid;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AuthTokenReq)) return false;
    AuthTokenReq o = (AuthTokenReq) other;
    // Compares the nine fields one pair at a time through the Message base helper and stops at the
    // first mismatch.
    return equals(client_type, o.client_type)
        && equals(client_time, o.client_time)
        && equals(game_openid, o.game_openid)
        && equals(sdk_appid, o.sdk_appid)
        && equals(platid, o.platid)
        && equals(area, o.area)
        && equals(partition, o.partition)
        && equals(channel, o.channel)
        && equals(regionid, o.regionid);
  }

  @Override
  public int hashCode() {
    // A value of 0 means the hash is not yet computed. If every field is null the hash is also 0,
    // so it is computed again on every call.
    int result = hashCode;
    if (result == 0) {
      result = client_type != null ? client_type.hashCode() : 0;
      // Each step multiplies the running value by 37 and adds the next field's hash, and a null
      // field adds 0. For example, client_type 1 and client_time 2 give 1*37+2=39 before the
      // remaining seven steps.
      result = result * 37 + (client_time != null ? client_time.hashCode() : 0);
      result = result * 37 + (game_openid != null ? game_openid.hashCode() : 0);
      result = result * 37 + (sdk_appid != null ? sdk_appid.hashCode() : 0);
      result = result * 37 + (platid != null ? platid.hashCode() : 0);
      result = result * 37 + (area != null ? area.hashCode() : 0);
      result = result * 37 + (partition != null ? partition.hashCode() : 0);
      result = result * 37 + (channel != null ? channel.hashCode() : 0);
      result = result * 37 + (regionid != null ? regionid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AuthTokenReq> {

    public Integer client_type;

    public Integer client_time;

    public String game_openid;

    public String sdk_appid;

    public String platid;

    public String area;

    public String partition;

    public String channel;

    public String regionid;

    public Builder() {
    }

    public Builder(AuthTokenReq message) {
      super(message);
      // super(message) has already run at this point. A null message leaves every field null, just
      // as the no-argument constructor does.
      if (message == null) return;
      this.client_type = message.client_type;
      this.client_time = message.client_time;
      this.game_openid = message.game_openid;
      this.sdk_appid = message.sdk_appid;
      this.platid = message.platid;
      this.area = message.area;
      this.partition = message.partition;
      this.channel = message.channel;
      this.regionid = message.regionid;
    }

    public Builder client_type(Integer client_type) {
      this.client_type = client_type;
      return this;
    }

    public Builder client_time(Integer client_time) {
      this.client_time = client_time;
      return this;
    }

    public Builder game_openid(String game_openid) {
      this.game_openid = game_openid;
      return this;
    }

    public Builder sdk_appid(String sdk_appid) {
      this.sdk_appid = sdk_appid;
      return this;
    }

    public Builder platid(String platid) {
      this.platid = platid;
      return this;
    }

    public Builder area(String area) {
      this.area = area;
      return this;
    }

    public Builder partition(String partition) {
      this.partition = partition;
      return this;
    }

    public Builder channel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder regionid(String regionid) {
      this.regionid = regionid;
      return this;
    }

    @Override
    public AuthTokenReq build() {
      return new AuthTokenReq(this);
    }
  }
}
