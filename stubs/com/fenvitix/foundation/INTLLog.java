// Stand-in for the logging of the SDK core (its native libINTLFoundation logger): writes to
// android.util.Log under the tag "INTL".
package com.fenvitix.foundation;

import android.util.Log;

public class INTLLog {
    private static final String TAG = "INTL";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
