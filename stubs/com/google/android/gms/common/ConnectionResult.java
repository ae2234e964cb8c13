// Stand-in for Google Play services (sign-in service, not rebuilt).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Play services returns the message given to the constructor, often null, not a code name.
     */
    public String getErrorMessage() {
        return GoogleApiAvailability.getInstance().getErrorString(errorCode);
    }
}
