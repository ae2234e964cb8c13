// Stand-in for the LINE SDK's API client (sign-in service, not rebuilt).
package com.linecorp.linesdk.api;

public class LineApiClient {
    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    /** Ends the channel's sign-in; the stand-in keeps no session on the device to clear. */
    public void logout() {
    }
}
