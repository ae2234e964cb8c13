package com.tencent.tme.live.app;

import com.tencent.protocol.tme.expressmsg.ExpressMsg;

/**
 * Receives what the socket connection hands on; the pushed messages go to the dispatcher that
 * turns them into the events the screens listen to.
 */
public class MinaConnectListener {
    public final ExpressMsgDispatcher dispatcher;

    public MinaConnectListener(EmptyNotifyListener listener) {
        // Each listener gets its own dispatcher, built around the given listener.
        dispatcher = new ExpressMsgDispatcher(listener);
    }

    public void onPush(ExpressMsg expressMsg) {
        // Dispatch runs on the thread that delivers the push.
        dispatcher.dispatch(expressMsg);
    }
}
