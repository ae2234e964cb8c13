/*
 * Holds a titled list of live rooms and builds room and stream objects from two sources.
 * fromNotify copies a pushed room-update message into a RoomInfo. parseStreams turns a room's JSON
 * "streams" array into stream selectors tagged with that room's vid and room type. It also picks
 * the stream to play first, preferring a definition saved in preferences, then the stream flagged
 * as default, then the first one parsed.
 */
package com.tencent.tme.live.bean;

import android.text.TextUtils;

import com.tencent.protocol.tme.broadcastMsg.RoomInfoUpdateNotify;
import com.tencent.tme.live.util3.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//直播间列表
public class RoomList {
	
	/**
	 * The constructor creates this list empty, so callers can add rooms without a null check.
	 */
	public List<RoomInfo> rooms;
	public String title;
	
	public RoomList(){
		this.rooms = new ArrayList<RoomInfo>();
	}
	
	public static class RoomInfo{
		public String roomId = "";//直播间id
        public String vid = "";//视频vid
        public String roomTitle = "";//直播间标题
        public int roomType = 0;//直播间类型
        public int onlineNum = 0;//当前在线人数
        public int showType = 0;//展示类型
        public String imageUrl = "";//直播间封面图片url
        
		
		//消息推送
		public static RoomInfo fromNotify(RoomInfoUpdateNotify notify){
			// Null roomId, title and vid from the notify become empty strings, and unset boxed
			// numbers become 0 through unboxIntOrZero. The title and image URL are chosen from the
			// notify's localized text fields by pickLocalizedText.
			RoomInfo info = new RoomInfo();
			String roomId = notify.roomid;
			info.roomId = roomId==null?"":roomId;
			CommonUtils.unboxIntOrZero(notify.priority);
			String roomTitle= CommonUtils.pickLocalizedText(notify.room_title);
			info.roomTitle = roomTitle==null?"":roomTitle;
			int roomType = CommonUtils.unboxIntOrZero(notify.room_type);
			info.roomType = roomType;
			String vid= notify.vid;
			info.vid = vid==null?"":vid;
			String imageUrl = CommonUtils.pickLocalizedText(notify.image_url);
			info.imageUrl = imageUrl;
			info.showType = CommonUtils.unboxIntOrZero(notify.show_type);
			info.onlineNum = CommonUtils.unboxIntOrZero(notify.online_num);
			return info;
		}
	}
	
	
	//直播流
	public static class StreamSelector {
		public String vid;
	    public String definition;
	    public String addr;
	    public String name;
	    public boolean isDefault;
	    public int roomType;
	    public String extra;
	    
	    /// parse StreamSelector
	    /// @param ri 直播间信息
	    /// @param jsonObject json
	    /// @return 转换好的StreamSelector数组，主码流
		public static Object[] parseStreams(RoomList.RoomInfo ri, JSONObject jsonObject){
			JSONArray streamsArray = jsonObject.optJSONArray("streams");
			ArrayList<RoomList.StreamSelector> streamArrayList = new ArrayList<RoomList.StreamSelector>();
            StreamSelector defaultStream = null;
            if(streamsArray != null && streamsArray.length() > 0){
            	for (int j = 0; j < streamsArray.length(); j++) {
            		JSONObject streamsObj = streamsArray.optJSONObject(j);
            		// Entries that are not JSON objects are skipped, so list positions can differ
            		// from positions in the JSON array.
            		if(streamsObj != null){
            			RoomList.StreamSelector selector = new RoomList.StreamSelector();
            			streamsObj.optString("format","");
            			streamsObj.optInt("priority");
            			String definition = streamsObj.optString("definition","");
            			selector.definition = definition;
            			String addr = streamsObj.optString("addr","");
            			selector.addr = addr;
            			String name = streamsObj.optString("name","");
            			selector.name = name;
            			// Only an exact value of 1 marks a stream as default. If several streams
            			// are flagged, the last one wins, because defaultStream is overwritten
            			// each time.
            			selector.isDefault = streamsObj.optInt("isdefault",0)==1;
            			if(selector.isDefault){
            				defaultStream = selector;
            			}
            			selector.vid = ri.vid;
            			selector.roomType = ri.roomType;
            			streamArrayList.add(selector);
            		}
        		}
            }
            
            RoomList.StreamSelector mainQuality = defaultStream;
            
            // A stored definition overrides the default flag: mainQuality is reset to null and set
            // to the first stream whose definition equals the stored value. Example: streams "hd"
            // (default) and "sd" with "sd" stored give "sd". If "4k" is stored, nothing matches
            // and the first stream is used, not the default one.
            String storedQuality = CommonUtils.getPrefString(CommonUtils.buildCacheKey("live_quality"), "");
            if (!TextUtils.isEmpty(storedQuality)) {
                mainQuality = null;
                for (RoomList.StreamSelector stream : streamArrayList) {
                    if (stream.definition != null && stream.definition.equals(storedQuality)) {
                        mainQuality = stream;
                        break;
                    }
                }
            }
            
            // mainQuality is null here when the stored definition matched nothing or no stream was
            // flagged default. An empty list leaves it null in the returned array.
            if (mainQuality == null && !streamArrayList.isEmpty()) {
                mainQuality = streamArrayList.get(0);
            }

            return new Object[]{streamArrayList, mainQuality};
		}
	}
}
