/*
 * Immutable Wire protobuf message replying to a room leave, holding a uint32 result code (tag 1)
 * and an error string (tag 2). Its Builder copies an existing reply or takes chained setters, and
 * build() passes the values through the private constructor, which also hands the builder to the
 * base message.
 */
package com.tencent.protocol.tme.conn;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Room_LeaveRsp extends Message
{

	public static final Integer	DEFAULT_RESULT	= Integer.valueOf(0);

	public static final String DEFAULT_ERRMSG = "";

	@ProtoField(tag = 1, type = Message.Datatype.UINT32)
	public final Integer result;

	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public final String errMsg;
	
	private Room_LeaveRsp(Builder builder)
	{
		this(builder.result, builder.errMsg);
		setBuilder(builder);
	}

	public Room_LeaveRsp(Integer result, String errMsg)
	{
		this.result = result;
		this.errMsg = errMsg;

	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if ((other instanceof Room_LeaveRsp) == false)
			return false;
		Room_LeaveRsp r = (Room_LeaveRsp) other;
		// Both fields must match, nulls included; two replies with an equal result but a different
		// errMsg are unequal.
		return equals(result, r.result) && equals(errMsg, r.errMsg);
	}

	@Override
	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			// Example: result 0 and errMsg null give 0*37+0 = 0, which reads as uncomputed, so
			// such a reply rehashes on every call.
			result = this.result != null ? this.result.hashCode() : 0;
			result = result * 37 + (this.errMsg != null ? this.errMsg.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<Room_LeaveRsp>
	{
		public Integer result;
		public String errMsg;

		public Builder()
		{
		}

		public Builder(Room_LeaveRsp message)
		{
			super(message);
			if (message == null)
				return;
			this.result = message.result;
			this.errMsg = message.errMsg;

		}

		@Override
		public Room_LeaveRsp build()
		{
			return new Room_LeaveRsp(this);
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

	}
}
