/*
 * Handles pushes on the long connection through one shared handler registered with MinaManager.
 * match accepts only the connection command with the push subcommand. onBroadcast then decodes the
 * payload as a PushNotify, and each of its body entries as an ExpressMsg. A relogin notice
 * triggers a reconnect, and every other valid message is passed to the PBNotifyRepos this handler
 * owns. release frees that repository, unregisters the handler and drops the shared instance.
 */
package com.tencent.tme.biz.network;

import com.tencent.protocol.tme.conn.conn_cmd_types;
import com.tencent.protocol.tme.conn.conn_subcmd;
import com.tencent.protocol.tme.expressmsg.ExpressMsg;
import com.tencent.protocol.tme.expressmsg.PushNotify;
import com.tencent.protocol.tme.expressmsg.SystemNotifyType;
import com.tencent.tme.biz.repo.PBNotifyRepos;
import com.tencent.tme.biz.tools.PBUtils;
import com.tencent.tme.biz.tools.WireHelper;
import com.tencent.tme.log.TMELog;
import com.tencent.tme.net.base.BroadcastHandler;
import com.tencent.tme.net.base.Message;

import okio.ByteString;

/**
 * 长连接事件广播处理
 */
public class NetBroadNotify implements BroadcastHandler {
    private static final String TAG = "NetBroadNotify";
    /**
     * Cleared by release, so the next getInstance builds a new handler with a fresh repository.
     */
    private static volatile NetBroadNotify mInstance;
    // PB notify repository
    private final PBNotifyRepos mPBNotifyRepos;

    private NetBroadNotify() {
        mPBNotifyRepos = new PBNotifyRepos();
    }

    public static synchronized NetBroadNotify getInstance () {
        if (mInstance == null) {
            mInstance = new NetBroadNotify();
        }
        return mInstance;
    }

    public void release() {
        mPBNotifyRepos.release();
        unregister();
        mInstance = null;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean match(int command, int subCommand, int flag) {
        return (command == conn_cmd_types.CMD_CONN.getValue())
                && (subCommand == conn_subcmd.SUBCMD_CONN_PUSH.getValue());
    }

    @Override
    public void onBroadcast(Message msg) {
        // A null message or payload is ignored without logging.
        if (msg == null || msg.payload == null) {
            return;
        }
        try {
            PushNotify pushNotify = WireHelper.wire().parseFrom(msg.payload, PushNotify.class);
            TMELog.i(TAG, "pushNotify : " + pushNotify.toString());
            // 自定消息在这
            for (ByteString content : pushNotify.body) {
                ExpressMsg expressMsg = WireHelper.wire().parseFrom(content.toByteArray(), ExpressMsg.class);
                // If an entry lacks a business type or content, the method returns at once, so
                // later entries in the same push are skipped.
                if(expressMsg != null && expressMsg.business_type!= null && expressMsg.content != null){
                    TMELog.i(TAG, "expressMsg business_type : " + expressMsg.business_type + ",content:" + PBUtils.byteString2String(expressMsg.content));
                    //收到重新登录通知，重新连接
                    if (expressMsg.business_type ==
                            SystemNotifyType.BUSINESS_TYPE_RELOGIN_NOTIFY.getValue()) {
                            // A relogin notice starts a new connection through a fresh
                            // MinaConnectControl and is not forwarded to the repository.
                            new MinaConnectControl().connect();
                    } else {
                        //透传通知消息
                        mPBNotifyRepos.handleNetNotify(expressMsg);
                    }
                }else {
                    return;
                }
            }
        } catch (Exception e) {
            // A parse or handling failure is only logged, and entries handled before the failure
            // stay dispatched.
            TMELog.e(TAG, "match error : " + e.getMessage());
        }

    }

    /**
     * 注册广播监听，先移除避免重复注册
     */
    public void register() {
        unregister();
        MinaManager.getInstance().addBroadcastHandler(this);
    }

    public void unregister() {
        MinaManager.getInstance().removeBroadcastHandler(this);
    }

}
