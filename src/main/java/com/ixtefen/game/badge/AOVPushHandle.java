/*
 * Reads a badge count from a push message's extras and applies it through the shared
 * BadgeController. handleIntent is the entry point that does this work: it wraps handleBadge so
 * any runtime error, such as a non-numeric badge, is printed rather than thrown to the calling
 * Service. The remaining static callbacks take the same Service argument and either do nothing or
 * hand back the intent as given.
 */
package com.ixtefen.game.badge;

import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AOVPushHandle {
    private static final String TAG = "AOVPushHandle";

    public static void handleIntent(Service service, Intent intent) {
        try {
            handleBadge(service, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void handleBadge(Service service, Intent intent) {
        try {
            // The extra holds the message payload as a JSON string; a missing or empty extra ends
            // handling with no badge change.
            String json = intent.getStringExtra("push_extra_json_str");
            Log.i(TAG, "handleIntent: receive push message" + json);
            if(TextUtils.isEmpty(json))return;

            JSONObject fcmJson = new JSONObject(json);
            if(!fcmJson.has("pushData"))return;
            JSONObject data = null;
            try{
                data = fcmJson.getJSONObject("pushData");
            }catch (JSONException e){
                data = new JSONObject(fcmJson.getString("pushData"));
            }
            if(!data.has("badge"))return;
            if(!data.has("showType"))return;
            String badgeStr = data.getString("badge");
            String showType = data.getString("showType");

            // Parsing happens before the intent is touched, so a badge like "abc" throws
            // NumberFormatException, which escapes the JSONException catch and is printed by
            // handleIntent with no extras changed.
            int badge = Integer.parseInt(badgeStr);

            // showType 1: suppress the notification and set the badge
            // showType 2: keep the notification and set the badge
            if("1".equalsIgnoreCase(showType)){
                intent.putExtra("gcm.n.e","-1");
                intent.putExtra("gcm.notification.e","-1");
            }
            if ("1".equalsIgnoreCase(showType) || "2".equalsIgnoreCase(showType)) {
                BadgeController.getInstance().setBadge(service, badge);
            }
        } catch (JSONException e) {
        }
    }

    public static Intent getStartCommandIntent(Service service, Intent intent){
        return intent;
    }


    public static void onDeletedMessages(Service service){

    }


    public static void onMessageReceived(Service service,RemoteMessage message){

    }


    public static void onMessageSent(Service service,String msgId){

    }

    public static void onNewToken(Service service,String token){

    }

    public static void onSendError(Service service,String msgId, Exception error){

    }

}
