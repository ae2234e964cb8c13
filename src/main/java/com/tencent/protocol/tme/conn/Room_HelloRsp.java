/*
 * Immutable Wire protocol-buffer message with three fields, built either from the public
 * constructor or through Builder. equals treats two messages as equal when every field matches,
 * with nulls compared safely. hashCode is computed once from the three fields and cached in the
 * inherited field. Builder(message) starts from an existing message's values.
 */
package com.tencent.protocol.tme.conn;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Reply to the room hello; hello_timespan is the server's next interval in milliseconds.
 */
public final class Room_HelloRsp extends Message
{

	/**
	 * Fallback values for absent fields; the fields themselves can be null.
	 */
	public static final Integer	DEFAULT_RESULT	= Integer.valueOf(0);

	public static final String DEFAULT_ERRMSG = "";

	public static final Integer	DEFAULT_HELLO_TIMESPAN	= Integer.valueOf(0);

	/**
	 * Field numbers 1 to 3 are what goes on the wire, so they must stay in step with the peer's
	 * definition.
	 */
	@ProtoField(tag = 1, type = Message.Datatype.UINT32)
	public final Integer result;

	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public final String errMsg;

	@ProtoField(tag = 3, type = Message.Datatype.UINT32)
	public final Integer hello_timespan;

	private Room_HelloRsp(Builder builder)
	{
		this(builder.result, builder.errMsg, builder.hello_timespan);
		setBuilder(builder);
	}

	public Room_HelloRsp(Integer result, String errMsg, Integer hello_timespan)
	{
		this.result = result;
		this.errMsg = errMsg;
		this.hello_timespan = hello_timespan;
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if ((other instanceof Room_HelloRsp) == false)
			return false;
		Room_HelloRsp r = (Room_HelloRsp) other;
		return equals(result, r.result) && equals(errMsg, r.errMsg) && equals(hello_timespan, r.hello_timespan);
	}

	@Override
	public int hashCode()
	{
		// The cache treats 0 as empty; all-zero fields with an empty errMsg hash to 0, so such a
		// message is rehashed on every call and still gets the same answer.
		int result = hashCode;
		if (result == 0)
		{
			// Combined as ((result*37)+errMsg)*37+hello_timespan, with 0 for a null field.
			result = this.result != null ? this.result.hashCode() : 0;
			result = result * 37 + (this.errMsg != null ? this.errMsg.hashCode() : 0);
			result = result * 37 + (this.hello_timespan != null ? this.hello_timespan.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<Room_HelloRsp>
	{
		public Integer result;
		public String errMsg;
		public Integer hello_timespan;

		public Builder()
		{
		}

		public Builder(Room_HelloRsp message)
		{
			super(message);
			// A null source leaves every builder field null.
			if (message == null)
				return;
			this.result = message.result;
			this.errMsg = message.errMsg;
			this.hello_timespan = message.hello_timespan;
		}

		@Override
		public Room_HelloRsp build()
		{
			// Goes through the private constructor, which copies the builder's current values.
			return new Room_HelloRsp(this);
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

		public Builder hello_timespan(Integer hello_timespan)
		{
			this.hello_timespan = hello_timespan;
			return this;
		}
	}
}
