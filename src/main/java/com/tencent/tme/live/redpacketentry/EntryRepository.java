/*
 * Fetches the currently valid red packet and turns the reply into a RedPacketInfo for a callback.
 * requestValidRedPacket sends the client time in seconds, and the reply is posted to the main
 * thread. There, onValidRedPacketResult checks in turn the callback, the release flag, the HTTP
 * code, the body and the business result, and only then parses. A null callback or a released
 * repository ends with no callback at all; every other failure passes null to the callback.
 */
package com.tencent.tme.live.redpacketentry;

import android.text.TextUtils;

import com.tencent.tme.live.app.Callback;
import com.tencent.tme.live.bean.RedPacketInfo;
import com.tencent.tme.live.http.HttpProxy;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.thread.MainHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntryRepository {
	
	/**
	 * Each request resets this to false, and it is read only when a reply arrives. Setting it to
	 * true between the request and the reply makes that reply be dropped without a callback.
	 */
	public boolean isReleased = false;
	
	public void requestValidRedPacket(Callback<RedPacketInfo> callback){
		isReleased = false;
		JSONObject requestJson = new JSONObject();
		try {
			 // The time is sent in seconds, not milliseconds: for example, 12,345 ms is sent as
			 // 12.
			 long timestamp = System.currentTimeMillis() / 1000;
			 requestJson.put("client_timestamp",timestamp);
		} catch (JSONException e1) {
			e1.printStackTrace();
		};
		HttpProxy.request("getValidRedPacket", requestJson, (code, message, responseJson)->{
            // the answer comes on an HTTP thread; the entry is mounted on the main thread
            MainHandler.getInstance().post(() -> onValidRedPacketResult(callback, code, message, responseJson));
        });
	}
	
	private void onValidRedPacketResult(Callback<RedPacketInfo> callback, int code, String message, JSONObject responseJson){
		Log2.debugTagged("EntryRepository", "getValidRedPacket:" + responseJson);

        if (callback == null) {
            Log2.errorTagged("EntryRepository", "getValidRedPacket callback is null", null);
            return;
        }
		
		// This check comes before the HTTP code check, so a released repository ignores successes
		// and failures alike.
		if(isReleased){
			Log2.errorTagged("EntryRepository", "getValidRedPacket isReleased",null);
            return;
		}
		
		if (code != 200) {
            Log2.errorTagged("EntryRepository", "getValidRedPacket failed, code:" + code, null);
            callback.onResult(null);
            return;
        }
		
		if(responseJson == null){
			Log2.errorTagged("EntryRepository", "getValidRedPacket responseJson is null", null);
			callback.onResult(null);
            return;
		}
		
		 // The business result arrives as a string. A missing or empty value counts as 0, meaning
		 // success, and so does a non-numeric one, because the parse error also falls back to 0.
		 // Example: "0" and "abc" both pass, while "5" gives null to the callback.
		 String resultBizStr = responseJson.optString("result");
	     int resultBiz = 0;
         if (!TextUtils.isEmpty(resultBizStr)) {
            try {
                resultBiz = Integer.parseInt(resultBizStr); 
            } catch (NumberFormatException e) {
                resultBiz = 0; // 错误
            }
         }
         
         // Any nonzero business result gives the callback null; GrabRepository instead passes the
         // code back.
         if(resultBiz != 0){
            Log2.errorTagged("EntryRepository", "getValidRedPacket resultBiz is:" + resultBiz,null);
            callback.onResult(null);
            return;
         }
         
         Log2.debugTagged("EntryRepository", "getValidRedPacket, resultBiz:" + resultBiz + ", msgBiz:" + responseJson.optString("msg", ""));
         
         RedPacketInfo packetInfo = new RedPacketInfo();
         packetInfo.id = responseJson.optInt("packet_id");
         packetInfo.entryPic = responseJson.optString("entry_pic");
         packetInfo.title = responseJson.optString("title");
         packetInfo.readyPopupBackground = responseJson.optString("ready_popup_background");
         packetInfo.takenPopupBackground = responseJson.optString("taken_popup_background");
         packetInfo.deadlineButton = responseJson.optString("deadline_button");
         packetInfo.startButton = responseJson.optString("start_button");
         // The server sends the timer in seconds; multiplying by 1000L gives milliseconds as a
         // long. Example: 30 becomes 30000, and a missing timer becomes 0.
         packetInfo.timerMillis = responseJson.optInt("timer") * 1000L;
         
         // packets stays null unless at least one item parses, so an absent or empty group leaves
         // null rather than an empty list. Items for which fromJson returns null are skipped.
         JSONArray giftArray = responseJson.optJSONArray("sub_packet_group");
         if(giftArray != null && giftArray.length() > 0){
             for(int i = 0; i < giftArray.length(); i++){
                JSONObject packetJson = giftArray.optJSONObject(i);
                
                if(packetJson != null){
                    RedPacketInfo.RedPacketItem giftInfo = RedPacketInfo.RedPacketItem.fromJson(packetJson);
                    if(giftInfo != null){
                        if(packetInfo.packets == null){
                            packetInfo.packets = new ArrayList<RedPacketInfo.RedPacketItem>();
                        }
                        
                        packetInfo.packets.add(giftInfo);
                    }
                }
             }
         }
         callback.onResult(packetInfo);
	}
}
