/*
 * Immutable Wire protobuf message holding a room-enter reply: a uint32 result code (tag 1), an
 * error text (tag 2) and a room id (tag 3). Values arrive through the public constructor or
 * through the nested Builder, whose build() passes its fields to the private constructor; equals
 * compares all three fields and the hash is computed once and cached.
 */
package com.tencent.protocol.tme.conn;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Room_EnterRsp extends Message
{

	public static final Integer	DEFAULT_RESULT	= Integer.valueOf(0);

	public static final String DEFAULT_ERRMSG = "";
	
	public static final String DEFAULT_ROOMID = "";
	
	@ProtoField(tag = 1, type = Message.Datatype.UINT32)
	public final Integer result;
	
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public final String errMsg;
	
	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public final String roomid;
	
	private Room_EnterRsp(Builder builder)
	{
		this(builder.result, builder.errMsg, builder.roomid);
		// setBuilder lets the base Message take data kept on the builder, such as unknown fields
		// read off the wire, which the field-wise constructor alone does not carry.
		setBuilder(builder);
	}
	public Room_EnterRsp(Integer result, String errMsg, String roomid)
	{
		this.result = result;
		this.errMsg = errMsg;
		this.roomid = roomid;
	}
	@Override
	public boolean equals(Object other)
	{
		if (other == this) return true;
		if ((other instanceof Room_EnterRsp) == false) return false;
		Room_EnterRsp r = (Room_EnterRsp) other;
		// The base equals helper allows either value to be null, so an unset field matches only
		// another unset field.
		return equals(result, r.result) && equals(errMsg, r.errMsg) && equals(roomid, r.roomid);
	}
	@Override
	public int hashCode()
	{
		// Zero in the inherited hashCode field means not yet computed; example: result 1 with both
		// strings null gives 1, then 37, then 1369.
		int result = hashCode;
		if (result == 0)
		{
			result = this.result != null ? this.result.hashCode() : 0;
			result = result * 37 + (this.errMsg != null ? this.errMsg.hashCode() : 0);
			result = result * 37 + (this.roomid != null ? this.roomid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}
	public static final class Builder extends Message.Builder<Room_EnterRsp>
	{
		public Integer result;
		public String errMsg;
		public String roomid;

		public Builder()
		{
		}
		public Builder(Room_EnterRsp message)
		{
			super(message);
			if (message == null) return;
			this.result = message.result;
			this.errMsg = message.errMsg;
			this.roomid = message.roomid;
		}
		@Override
		public Room_EnterRsp build()
		{
			return new Room_EnterRsp(this);
		}
		public Builder result(Integer result)
		{
			this.result = result;
			return this;
		}
		public Builder errMsg(String errMsg)
		{
			this.errMsg = errMsg;
			return this;
		}
		public Builder roomid(String roomid)
		{
			this.roomid = roomid;
			return this;
		}
	}

}
