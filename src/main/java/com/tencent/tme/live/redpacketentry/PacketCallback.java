/*
 * Declares the two operations of a packet popup: bind a packet with one of its items, and hide.
 */
package com.tencent.tme.live.redpacketentry;

import com.tencent.tme.live.bean.RedPacketInfo;

public interface PacketCallback{
	
	void hide();
	
	void bind(RedPacketInfo packet,RedPacketInfo.RedPacketItem packetItem);
}
