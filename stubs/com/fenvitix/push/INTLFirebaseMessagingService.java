// Stand-in for the sign-in SDK's push plug-in service (a host SDK, not rebuilt). The real one also
// hands tokens and messages to that SDK; here it is the plain Firebase messaging service, so the
// app's subclass runs on top of it.
package com.fenvitix.push;

import com.google.firebase.messaging.FirebaseMessagingService;

public class INTLFirebaseMessagingService extends FirebaseMessagingService {
}
