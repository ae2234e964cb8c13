/*
 * Protobuf enum of sub-command codes; getValue yields each constant's wire number, and the numbers
 * are not contiguous, jumping from 4 to 17.
 */
package com.tencent.protocol.tme.conn;

import com.squareup.wire.ProtoEnum;

public enum conn_subcmd implements ProtoEnum
{
	SUBCMD_BASE(0),
	SUBCMD_CONN_LOGIN(1),
	SUBCMD_CONN_LOGOUT(2),
	SUBCMD_CONN_HELLO(3),
	SUBCMD_CONN_PUSH(4),
	SUBCMD_CONN_ROOM_ENTER(17),
	SUBCMD_CONN_ROOM_LEAVE(18),
	SUBCMD_CONN_ROOM_HELLO(19),
	;

	private final int value;

	private conn_subcmd(int value)
	{
		this.value = value;
	}

	@Override
	public int getValue()
	{
		return value;
	}
}
