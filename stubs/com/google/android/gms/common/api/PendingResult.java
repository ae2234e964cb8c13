// Stand-in for Google Play services (sign-in service, not rebuilt): a result that is already
// there, handed to the callback when it is set.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Calls back at once on this thread; Play services posts it to the main looper.
        callback.onResult(result);
    }
}
