/*
 * Carries one connection status code, given as one of the ConnectType constants, inside a notice
 * object.
 */
package com.tencent.tme.biz.network.MessageStruct;

public class ConnectTypeNotice
{
	public int type;

	public interface ConnectType
	{
		public static final int CONNECT_SUCC = 1;
		public static final int CONNECT_FAIL = -1;
		public static final int DISCONNECT = -2;
	}

	public ConnectTypeNotice(int type)
	{
		this.type = type;
	}
}
