/*
 * Handles the outcome of a hello request made through the shared ConnectControl. On success it
 * adopts the server's positive hello_time as the hello interval; on failure it only logs the
 * serial.
 */
package com.tencent.tme.live.hello;

import com.tencent.protocol.tme.conn.HelloRsp;
import com.tencent.tme.live.util3.CommonUtils;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.protocol.BaseProtocol;

public class HelloCallback implements BaseProtocol.Callback {
    public final ConnectControl connectControl;

    @Override
    public void onSuccess(int serial) {
        Log2.infoTagged("MinaConnectControl", "HelloProxy success");
        // The response is read from the control's helloProxy rather than passed in, so nothing
        // changes when it is null.
        HelloRsp response = this.connectControl.helloProxy.response;
        if (response != null) {
            int serverInterval = CommonUtils.unboxIntOrZero(response.hello_time);
            // Only a positive value replaces the interval: 30 overwrites it, while 0 or a negative
            // value keeps the current one.
            if (serverInterval > 0) {
                this.connectControl.helloInterval = serverInterval;
            }
            Log2.infoTagged("MinaConnectControl", "[TME_NET_LINK]HelloProxy success mHelloInterval: " + this.connectControl.helloInterval);
        }
    }

    @Override
    public void onFail(int serial) {
        Log2.errorTagged("MinaConnectControl", "[TME_NET_LINK]HelloProxy onFail:" + serial, null);
    }

    public HelloCallback(ConnectControl connectControl) {
        this.connectControl = connectControl;
    }
}
