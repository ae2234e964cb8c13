/*
 * Immutable Wire protobuf message for a room hello request carrying a room id, a current-time
 * number and a nickname, in that tag order. The Builder collects fields through chained setters,
 * and build() hands them to the private constructor; equals and hashCode cover all three fields.
 */
package com.tencent.protocol.tme.conn;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Room_HelloReq extends Message
{
	public static final Integer	DEFAULT_CUR_TIME	= Integer.valueOf(0);
	public static final String DEFAULT_NICK_NAME = "";
	public static final String DEFAULT_ROOMID = "";
	
	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String roomid;
	/**
	 * As a protobuf uint32 read into a signed Integer, values above 2147483647 show up as negative
	 * numbers.
	 */
	@ProtoField(tag = 2, type = Message.Datatype.UINT32)
	public final Integer cur_time;
	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public final String nick_name;
	
	private Room_HelloReq(Builder builder)
	{
		this(builder.roomid, builder.cur_time, builder.nick_name);
		setBuilder(builder);
	}
	public Room_HelloReq(String roomid, Integer cur_time, String nick_name)
	{
		this.roomid = roomid;
		this.cur_time = cur_time;
		this.nick_name = nick_name;
	}
	@Override
	public boolean equals(Object other)
	{
		if (other == this) return true;
		if ((other instanceof Room_HelloReq) == false) return false;
		Room_HelloReq r = (Room_HelloReq) other;
		return equals(roomid, r.roomid) && equals(cur_time, r.cur_time) && equals(nick_name, r.nick_name);
	}
	@Override
	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			// Each step multiplies by 37 and adds the next field's hash, with null counting as 0;
			// the total is cached, but a sum of exactly 0 is recomputed on every call.
			result = this.roomid != null ? this.roomid.hashCode() : 0;
			result = result * 37 + (this.cur_time != null ? this.cur_time.hashCode() : 0);
			result = result * 37 + (this.nick_name != null ? this.nick_name.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}
	public static final class Builder extends Message.Builder<Room_HelloReq>
	{
		public String roomid;
		public Integer cur_time;
		public String nick_name;


		public Builder()
		{
		}
		public Builder(Room_HelloReq message)
		{
			super(message);
			// A null message leaves every builder field null, the same as the no-argument
			// constructor.
			if (message == null) return;
			this.roomid = message.roomid;
			this.cur_time = message.cur_time;
			this.nick_name = message.nick_name;
		}
		@Override
		public Room_HelloReq build()
		{
			return new Room_HelloReq(this);
		}
		public Builder cur_time(Integer cur_time)
		{
			this.cur_time = cur_time;
			return this;
		}
		public Builder nick_name(String nick_name)
		{
			this.nick_name = nick_name;
			return this;
		}
		public Builder roomid(String roomid)
		{
			this.roomid = roomid;
			return this;
		}
	}
}
