/*
 * Immutable Wire protobuf message asking to leave a room, with the room id as its only field (tag
 * 1), built either directly or through its Builder.
 */
package com.tencent.protocol.tme.conn;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Room_LeaveReq extends Message
{

	public static final String DEFAULT_ROOMID = "";

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String roomid;

	private Room_LeaveReq(Builder builder)
	{
		this(builder.roomid);
		setBuilder(builder);
	}

	public Room_LeaveReq(String roomid)
	{
		this.roomid = roomid;
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if ((other instanceof Room_LeaveReq) == false)
			return false;
		Room_LeaveReq r = (Room_LeaveReq) other;
		return equals(roomid, r.roomid);
	}

	@Override
	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			// With one field the hash is just the room id's hash, or 0 when it is null; a 0 result
			// is not cached and is recomputed on each call.
			result = roomid != null ? roomid.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	
	public static final class Builder extends Message.Builder<Room_LeaveReq>
	{
		public String roomid;
		public Builder()
		{
		}
		public Builder(Room_LeaveReq message)
		{
			super(message);
			if (message == null)
				return;
			this.roomid = message.roomid;
		}

		@Override
		public Room_LeaveReq build()
		{
			return new Room_LeaveReq(this);
		}

		public Builder roomid(String roomid)
		{
			this.roomid = roomid;
			return this;
		}
	}
}
