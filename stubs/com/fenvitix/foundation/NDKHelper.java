// Stand-in for the SDK core's loader of its native library libINTLFoundation.
package com.fenvitix.foundation;

public class NDKHelper {
    private static boolean loaded;

    /** Loads libINTLFoundation once; false when the library is not there. */
    public static synchronized boolean loadSO() {
        if (!loaded) {
            try {
                System.loadLibrary("INTLFoundation");
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                INTLLog.e("load INTLFoundation failed : " + e.getMessage());
            }
        }
        return loaded;
    }
}
