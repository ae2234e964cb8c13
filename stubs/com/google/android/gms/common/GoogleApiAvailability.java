// Stand-in for Google Play services (sign-in service, not rebuilt): Play services are there
// unless the run's system property "signin.answer" is "unavailable".
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return "unavailable".equals(System.getProperty("signin.answer"))
                ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
    }

    /**
     * Unlike Play services, every non-zero code reads SERVICE_MISSING.
     */
    public String getErrorString(int errorCode) {
        return errorCode == ConnectionResult.SUCCESS ? "SUCCESS" : "SERVICE_MISSING";
    }
}
