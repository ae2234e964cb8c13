/*
 * Passes each push-messaging callback to AOVPushHandle, with this service as the context, and then
 * to the INTLFirebaseMessagingService superclass, so both see every incoming message,
 * deleted-messages notice, send result, send error, new token and handled intent. In each of these
 * methods the handler runs before the superclass. getStartCommandIntent is the one exception.
 */
package com.ixtefen.game.badge.tencent;

import android.content.Intent;

import com.ixtefen.game.badge.AOVPushHandle;
import com.google.firebase.messaging.RemoteMessage;
import com.fenvitix.push.INTLFirebaseMessagingService;

public class BadgeFirebaseMessagingService extends INTLFirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AOVPushHandle.onMessageReceived(this, remoteMessage);
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onDeletedMessages() {
        AOVPushHandle.onDeletedMessages(this);
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String msgId) {
        AOVPushHandle.onMessageSent(this, msgId);
        super.onMessageSent(msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        AOVPushHandle.onSendError(this, msgId, exception);
        super.onSendError(msgId, exception);
    }

    @Override
    public void onNewToken(String newToken) {
        AOVPushHandle.onNewToken(this, newToken);
        super.onNewToken(newToken);
    }

    @Override
    protected Intent getStartCommandIntent(Intent intent) {
        // Unlike the other methods, the superclass runs first here, and the intent it builds is
        // what AOVPushHandle receives and may replace.
        return AOVPushHandle.getStartCommandIntent(this, super.getStartCommandIntent(intent));
    }

    @Override
    public void handleIntent(Intent intent) {
        AOVPushHandle.handleIntent(this, intent);
        super.handleIntent(intent);
    }
}
