/*
 * Names a room by id, display name and cover; all three are null until set.
 */
package com.tencent.tme.live.bean;

public class RoomInfo {
    public String roomId;
    public String roomName;
    public String roomCover;

}
