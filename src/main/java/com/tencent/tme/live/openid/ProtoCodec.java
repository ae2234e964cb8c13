/*
 * Creates one shared Wire instance on the first getWire call, then reuses it for later calls.
 */
package com.tencent.tme.live.openid;

import com.squareup.wire.Wire;

public class ProtoCodec {
    public static Wire wire;
    public static Wire getWire() {
        if (wire == null) {
            wire = new Wire();
        }
        return wire;
    }
}
