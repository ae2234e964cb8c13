/*
 * Protobuf enum of command types; getValue returns the number each constant sends on the wire.
 */
package com.tencent.protocol.tme.conn;

import com.squareup.wire.ProtoEnum;

public enum conn_cmd_types implements ProtoEnum
{
	CMD_BASE(0),
	CMD_CONN(4096),
	;

	private final int value;

	private conn_cmd_types(int value)
	{
		this.value = value;
	}

	@Override
	public int getValue()
	{
		return value;
	}
}
