// Stand-in for the LINE SDK's API client (sign-in service, not rebuilt).
package com.linecorp.linesdk.api;

public class LineApiClient {
    private final String channelId;
    private boolean loggedOut;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    /** Ends the sign-in of this channel on the device. */
    public void logout() {
        loggedOut = true;
    }
}
