package com.tencent.tme.live.hello;

import com.tencent.protocol.tme.conn.conn_cmd_types;
import com.tencent.protocol.tme.conn.conn_subcmd;
import com.tencent.protocol.tme.expressmsg.ExpressMsg;
import com.tencent.protocol.tme.expressmsg.PushNotify;
import com.tencent.protocol.tme.expressmsg.SystemNotifyType;
import com.tencent.tme.live.app.MinaConnectListener;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.openid.ProtoCodec;
import com.tencent.tme.live.packet.MessageListener;
import com.tencent.tme.live.packet.Packet;

import okio.ByteString;

/**
 * Takes the server's push frames (CMD_CONN / SUBCMD_CONN_PUSH): each body of the PushNotify is
 * an ExpressMsg, handed on to callback. A relogin notice signs the connection in again.
 */
public class MinaListener implements MessageListener {
    private static final String TAG = "MinaListener";
    public MinaConnectListener callback;

    @Override
    public boolean matches(int commandId, int subcmdId, int clientType) {
        // Matches push frames alone, whatever their client type.
        return commandId == conn_cmd_types.CMD_CONN.getValue() && subcmdId == conn_subcmd.SUBCMD_CONN_PUSH.getValue();
    }

    @Override
    public void onMessage(Packet message) {
        if (message == null || message.payload == null) {
            return;
        }
        // One unreadable body ends the loop: the bodies after it in the same push are lost, while
        // the ones before stay handled.
        try {
            PushNotify pushNotify = ProtoCodec.getWire().parseFrom(message.payload, PushNotify.class);
            for (ByteString content : pushNotify.body) {
                ExpressMsg expressMsg = ProtoCodec.getWire().parseFrom(content.toByteArray(), ExpressMsg.class);
                // an entry without type or content is skipped, the rest of the push still counts
                if (expressMsg.business_type == null || expressMsg.content == null) {
                    continue;
                }
                Log2.infoTagged(TAG, "expressMsg business_type : " + expressMsg.business_type);
                if (expressMsg.business_type == SystemNotifyType.BUSINESS_TYPE_RELOGIN_NOTIFY.getValue()) {
                    // A relogin notice is not passed to callback; it runs the whole sign-in again
                    // on this connection, on the main thread where deliver calls this.
                    MinaManager.getInstance().connectControl.connect();
                } else if (callback != null) {
                    // Without a callback every push but a relogin is dropped.
                    callback.onPush(expressMsg);
                }
            }
        } catch (Exception e) {
            Log2.errorTagged(TAG, "push error : " + e.getMessage(), e);
        }
    }
}
