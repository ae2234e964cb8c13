/*
 * Carries a room-entry request, a room id and a nickname, both strings, as an immutable Wire
 * protobuf message. Callers either use the public constructor or fill the nested Builder and call
 * build. build routes through the private constructor, so the builder's unknown fields are kept.
 * Equality and the cached hash cover both fields.
 */
package com.tencent.protocol.tme.conn;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Room_EnterReq extends Message {

  public static final String DEFAULT_ROOMID = "";
  public static final String DEFAULT_NICK_NAME = "";

  /**
   * 房间id
   */
  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String roomid;

  /**
   * 昵称
   */
  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String nick_name;

  private Room_EnterReq(Builder builder) {
    this(builder.roomid, builder.nick_name);
    setBuilder(builder);
  }

  public Room_EnterReq(String roomid, String nick_name) {
    this.roomid = roomid;
    this.nick_name = nick_name;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Room_EnterReq)) return false;
    Room_EnterReq o = (Room_EnterReq) other;
    return equals(roomid, o.roomid)
        && equals(nick_name, o.nick_name);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For roomid "a" (hash 97) and a null nick_name the hash is 97 * 37 + 0 = 3589.
      result = roomid != null ? roomid.hashCode() : 0;
      result = result * 37 + (nick_name != null ? nick_name.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<Room_EnterReq> {

    public String roomid;
    public String nick_name;

    public Builder() {
    }

    /**
     * Passing null leaves both fields null rather than reading from it.
     */
    public Builder(Room_EnterReq message) {
      super(message);
      if (message == null) return;
      this.roomid = message.roomid;
      this.nick_name = message.nick_name;
    }

    public Builder roomid(String roomid) {
      this.roomid = roomid;
      return this;
    }

    public Builder nick_name(String nick_name) {
      this.nick_name = nick_name;
      return this;
    }

    @Override
    public Room_EnterReq build() {
      return new Room_EnterReq(this);
    }
  }
}
