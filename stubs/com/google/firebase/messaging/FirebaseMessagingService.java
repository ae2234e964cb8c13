// Stand-in for Firebase Cloud Messaging's service (firebase-messaging is not served; the push
// server is a host). Each start intent goes through getStartCommandIntent and handleIntent, which
// dispatch it as FCM does: a new token, a deleted/sent/send-error event, a notification message
// ("gcm.n.e" or "gcm.notification.e" is "1"), shown here in the tray, or else a data message for
// onMessageReceived.
package com.google.firebase.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread here; FCM calls handleIntent on a background thread.
        handleIntent(getStartCommandIntent(intent));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected Intent getStartCommandIntent(Intent intent) {
        return intent;
    }

    public void handleIntent(Intent intent) {
        if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
            return;
        }
        String type = intent.getStringExtra("message_type");
        String msgId = intent.getStringExtra("google.message_id");
        if ("deleted_messages".equals(type)) {
            onDeletedMessages();
        } else if ("send_event".equals(type)) {
            onMessageSent(msgId);
        } else if ("send_error".equals(type)) {
            onSendError(msgId, new Exception(intent.getStringExtra("error")));
        } else if ("1".equals(intent.getStringExtra("gcm.n.e")) || "1".equals(intent.getStringExtra("gcm.notification.e"))) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
            // Id 0 with no tag: each replaces the last, unlike FCM.
            manager.notify(0, new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(intent.getStringExtra("gcm.n.title"))
                    .setContentText(intent.getStringExtra("gcm.n.body"))
                    .build());
        } else {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }
}
