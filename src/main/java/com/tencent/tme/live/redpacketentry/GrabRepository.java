/*
 * Sends a grab request for one sub-packet of a red packet and delivers a GrabResult on the main
 * thread. onGrabResult gives the callback null for a non-200 code or an empty body. A nonzero
 * business code gives a result carrying only that code. Otherwise the result holds the parsed
 * sub-packet list and code 0. With a null callback the reply is only logged.
 */
package com.tencent.tme.live.redpacketentry;

import android.text.TextUtils;

import com.tencent.tme.live.app.Callback;
import com.tencent.tme.live.bean.RedPacketInfo;
import com.tencent.tme.live.http.HttpProxy;
import com.tencent.tme.live.log.Log2;
import com.tencent.tme.live.thread.MainHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrabRepository {
	
	/**
	 * packetId and giftId go out as packet_id and sub_packet_id. There is no release flag here,
	 * unlike EntryRepository, so a non-null callback is called on every reply.
	 */
	public void grabRedPacket(int packetId, int giftId, Callback<GrabResult> callback){
		JSONObject requestJson = new JSONObject();	
		try{
			requestJson.put("packet_id", packetId);
			requestJson.put("sub_packet_id", giftId);
			
		}catch (JSONException e1) {
			e1.printStackTrace();
		};
		HttpProxy.request("grabRedPacket", requestJson, (code, message, responseJson)->{
            // the answer comes on an HTTP thread; the holder's views are changed on the main thread
            MainHandler.getInstance().post(() -> onGrabResult(packetId, giftId, callback, code, message, responseJson));
        });
	}

	 private void onGrabResult(int packetId, int giftId, Callback<GrabResult> callback, int code, String message, JSONObject responseJson) {
        Log2.debugTagged("GrabRepository", "grabRedPacket:" + responseJson + "， packetId：" + packetId + "， subPacketId：" + giftId);

        if (callback == null) {
            Log2.errorTagged("GrabRepository", "grabPacket callback is null", null);
            return;
        }
		
		if (code != 200) {
            Log2.errorTagged("GrabRepository", "grabPacket failed, code:" + code, null);
            callback.onResult(null);
            return;
        }
		
		if(responseJson == null){
			Log2.errorTagged("GrabRepository", "grabPacket responseJson is null", null);
			callback.onResult(null);
            return;
		}
		
		 // Parsed the same way as in the valid-packet request: a missing, empty or non-numeric
		 // result string counts as 0.
		 String resultBizStr = responseJson.optString("result");
	     int resultBiz = 0;
         if (!TextUtils.isEmpty(resultBizStr)) {
            try {
                resultBiz = Integer.parseInt(resultBizStr); 
            } catch (NumberFormatException e) {
                resultBiz = 0; 
            }
         }
         
         if(resultBiz != 0){
            Log2.errorTagged("GrabRepository", "grabPacket resultBiz is:" + resultBiz, null);
            // subPackets is null here, so callers should tell a business error from success by
            // resultCode, not by whether the list is empty.
            callback.onResult(new GrabResult(null, resultBiz));
            return;
         }
         
         Log2.debugTagged("GrabRepository", "grabPacket, resultBiz:" + resultBiz + ", msgBiz:" + responseJson.optString("msg", ""));
         
         JSONArray groupArray = responseJson.optJSONArray("sub_packet_group");
         // The list is created up front, so a successful result always carries a non-null list. It
         // is empty when the group is absent, empty, or has no parsable items.
         ArrayList<RedPacketInfo.RedPacketItem> giftItems = new ArrayList<>();
         
         if(groupArray != null && groupArray.length() > 0){
             for(int i = 0; i < groupArray.length(); i++){
                JSONObject packetJson = groupArray.optJSONObject(i);
                
                if(packetJson != null){
                    RedPacketInfo.RedPacketItem giftInfo = RedPacketInfo.RedPacketItem.fromJson(packetJson);
                    if(giftInfo != null){
                        
                        giftItems.add(giftInfo);
                    }
                }
             }
         }
       
		 callback.onResult(new GrabResult(giftItems, resultBiz));
	 }
	
     /**
      * This is an inner, non-static class, so each instance needs an enclosing GrabRepository;
      * onGrabResult supplies it implicitly.
      */
     public class GrabResult {
        public List<RedPacketInfo.RedPacketItem> subPackets;
        public int resultCode;

        public GrabResult(List<RedPacketInfo.RedPacketItem> subPackets, int resultCode) {
            this.resultCode = 0;
            this.subPackets = null;
            this.subPackets = subPackets;
            this.resultCode = resultCode;
        }
    }

}
