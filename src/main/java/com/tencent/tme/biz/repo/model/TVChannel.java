/*
 * Models channel data: room sets parsed from a JSON roomsets array, each holding rooms, plus the
 * playable streams of one room. Rooms come either from JSON or from a broadcast room update.
 * StreamInfo.parse copies the room's vid and type onto every stream and then picks a default
 * stream. That pick prefers the quality saved through UserInfoPref over the server's isdefault
 * flag, with the first stream as the last fallback.
 */
package com.tencent.tme.biz.repo.model;

import android.text.TextUtils;

import com.tencent.protocol.tme.broadcastMsg.RoomInfoUpdateNotify;
import com.tencent.tme.biz.common.UserInfoPref;
import com.tencent.tme.biz.tools.PBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One room set with its title, priority, id and rooms; rooms starts as an empty list, and parse
 * only replaces it with another list, so it is not null after parsing.
 */
public class TVChannel {
    public String roomsetTitle;
    public int roomsetPriority;
    public List<Room> rooms = new ArrayList<>();
    public String roomsetId;

    /**
     * A missing roomsets array gives an empty list and non-object entries are skipped. Order is
     * kept as received, because roomsetPriority is stored but not used for sorting here.
     */
    public static List<TVChannel> parse(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("roomsets");
        List<TVChannel> tvChannels = new ArrayList<>();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);

                if (json != null) {
                    TVChannel tvChannel = new TVChannel();
                    tvChannel.roomsetTitle = json.optString("roomset_title", "");
                    tvChannel.roomsetPriority = json.optInt("roomset_priority");
                    tvChannel.roomsetId = json.optString("roomset_id", "");

                    JSONArray roomsArray = json.optJSONArray("rooms");
                    if (roomsArray != null) {
                        // An empty rooms array keeps the initial empty list instead of replacing
                        // it.
                        if (roomsArray.length() > 0) {
                            tvChannel.rooms = Room.parse(roomsArray);
                        }
                    }
                    tvChannels.add(tvChannel);
                }
            }
        }

        return tvChannels;
    }

    public static class Room {
        // 1: 直播, 2: 历史回看, 3: 节目
        public static final int TYPE_LIVE = 1;
        public static final int TYPE_REPLAY = 2;
        public static final int TYPE_PROGRAM = 3;

        public String title = "";
        public int type;
        public int priority;
        public String vid = "";
        public String seasonid = "";
        public String id = "";

        /**
         * Missing string fields become empty strings, and a missing room_type or priority becomes
         * 0, which matches none of the TYPE_ constants.
         */
        public static List<Room> parse(JSONArray jsonArray) {
            List<Room> rooms = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);

                if (json != null) {
                    Room room = new Room();
                    room.title = json.optString("room_title", "");
                    room.type = json.optInt("room_type");
                    room.priority = json.optInt("priority");
                    room.vid = json.optString("vid", "");
                    room.seasonid = json.optString("seasonid", "");
                    room.id = json.optString("roomid", "");

                    rooms.add(room);
                }
            }

            return rooms;
        }

        /**
         * Builds a Room from a broadcast update; the title goes through PBUtils.langToString
         * before stringSafe, and every other field through a single PBUtils helper.
         */
        public static Room parse(RoomInfoUpdateNotify notify) {
            Room room = new Room();
            room.id = PBUtils.stringSafe(notify.roomid);
            room.priority = PBUtils.integer2int(notify.priority);
            room.seasonid = PBUtils.stringSafe(notify.season_id);
            room.title = PBUtils.stringSafe(PBUtils.langToString(notify.room_title));
            room.type = PBUtils.integer2int(notify.room_type);
            room.vid = PBUtils.stringSafe(notify.vid);

            return room;
        }
    }

    /**
     * One playable stream of a room; vid and type are copied from the Room, not read from the
     * stream JSON.
     */
    public static class StreamInfo {
        public int priority;
        public String vid;
        public String format;
        public String definition;
        public String addr;
        public String name;
        public int type;
        public boolean isDefault;

        /**
         * Returns a two-element array whose index 0 is the List of parsed streams and index 1 the
         * chosen default StreamInfo, so callers must cast both. When several streams set isdefault
         * to 1 the last one is kept, and getDefaultStreamInfo may still override it.
         */
        public static Object[] parse(Room room, JSONObject jsonObject) {
            JSONArray streamsArray = jsonObject.optJSONArray("streams");

            List<StreamInfo> streamInfoList = new ArrayList<>();
            StreamInfo defaultStreamInfo = null;
            if (streamsArray != null) {
                if (streamsArray.length() > 0) {
                    for (int i = 0; i < streamsArray.length(); i++) {
                        JSONObject streamJson = streamsArray.optJSONObject(i);

                        if (streamJson != null) {
                            StreamInfo streamInfo = new StreamInfo();
                            streamInfo.format = streamJson.optString("format", "");
                            streamInfo.priority = streamJson.optInt("priority");
                            streamInfo.definition = streamJson.optString("definition", "");
                            streamInfo.addr = streamJson.optString("addr", "");
                            streamInfo.name = streamJson.optString("name", "");

                            int isDefault = streamJson.optInt("isdefault", 0);
                            streamInfo.isDefault = isDefault == 1;
                            if (streamInfo.isDefault) {
                                defaultStreamInfo = streamInfo;
                            }

                            streamInfo.vid = room.vid;
                            streamInfo.type = room.type;

                            streamInfoList.add(streamInfo);
                        }
                    }
                }
            }

            return new Object[] {
                    streamInfoList, getDefaultStreamInfo(streamInfoList, defaultStreamInfo)
            };
        }

        /**
         * Example with streams hd then sd, sd flagged default: with no saved quality sd is
         * returned; with saved quality sd, sd; with saved uhd nothing matches, the flag is dropped
         * and hd, the first stream, is returned. An empty list returns null.
         */
        private static StreamInfo getDefaultStreamInfo(
                List<StreamInfo> streamInfoList, StreamInfo defaultStreamInfo) {
            String liveQuality = UserInfoPref.getLiveQuality();
            if (!TextUtils.isEmpty(liveQuality)) {
                // A saved quality overrides the default; without a match the first stream is used
                StreamInfo matched = null;
                for (StreamInfo info : streamInfoList) {
                    if (info.definition != null && info.definition.equals(liveQuality)) {
                        matched = info;
                        break;
                    }
                }
                defaultStreamInfo = matched;
            }

            if (defaultStreamInfo == null && !streamInfoList.isEmpty()) {
                defaultStreamInfo = streamInfoList.get(0);
            }

            return defaultStreamInfo;
        }
    }
}
