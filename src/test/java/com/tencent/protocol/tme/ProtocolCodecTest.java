/*
 * Builds a chat message, wraps its bytes as the content of an ExpressMsg, wraps that as the single
 * body entry of a PushNotify, and then removes the layers again through ProtoCodec.getWire(). Each
 * inner parse reads the ByteString its outer message carried. A hello reply is round-tripped the
 * same way to check its interval.
 */
package com.tencent.protocol.tme;

import static org.junit.Assert.assertEquals;

import com.tencent.protocol.tme.broadcastMsg.room_chatmsg;
import com.tencent.protocol.tme.conn.Room_HelloRsp;
import com.tencent.protocol.tme.expressmsg.ExpressMsg;
import com.tencent.protocol.tme.expressmsg.PushNotify;
import com.tencent.tme.live.openid.ProtoCodec;

import java.util.Arrays;

import okio.ByteString;

import org.junit.Test;

/** A server push and a room hello reply, encoded as the server sends them and read back through the module's codec. */
public class ProtocolCodecTest {

    @Test
    public void pushNotifyCarriesChatAndHelloReplyCarriesInterval() throws Exception {
        room_chatmsg chat = new room_chatmsg.Builder().roomid("r1").openid("o1").user_nick("Ann")
                .msg_content("hello").msg_type(1).timestamp(1700000000).build();
        // The constructor is positional; the business_type assertion below confirms that 1001 is
        // its first argument.
        ExpressMsg express = new ExpressMsg(1001, "", ByteString.of(chat.toByteArray()), 7, "r1");
        PushNotify push = new PushNotify(Arrays.asList(ByteString.of(express.toByteArray())));

        PushNotify readPush = ProtoCodec.getWire().parseFrom(push.toByteArray(), PushNotify.class);
        ExpressMsg readExpress = ProtoCodec.getWire().parseFrom(readPush.body.get(0).toByteArray(), ExpressMsg.class);
        room_chatmsg readChat = ProtoCodec.getWire().parseFrom(readExpress.content.toByteArray(), room_chatmsg.class);
        assertEquals(Integer.valueOf(1001), readExpress.business_type);
        // Whole-message equality shows that every field set above, timestamp included, survived
        // both nested encodings.
        assertEquals(chat, readChat);
        assertEquals("hello", readChat.msg_content);

        byte[] hello = new Room_HelloRsp.Builder().result(0).hello_timespan(15000).build().toByteArray();
        assertEquals(Integer.valueOf(15000), ProtoCodec.getWire().parseFrom(hello, Room_HelloRsp.class).hello_timespan);
    }
}
