// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served): the
// extras of one received data message.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
