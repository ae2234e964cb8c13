/*
 * Lazily creates one shared Wire instance; releaseLeak drops it so the next call builds another.
 */
package com.tencent.tme.biz.tools;

import com.squareup.wire.Wire;

public class WireHelper {

    private static Wire wire;

    public static Wire wire() {
        if (wire == null) {
            wire = new Wire();
        }
        return wire;
    }

    public static void releaseLeak () {
        wire = null;
    }

}
