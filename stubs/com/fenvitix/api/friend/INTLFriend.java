// Stand-in for the SDK core's friend/share API that the game calls: it hands the call to the
// channel's plug-in (com.fenvitix.friend.*Friend, through FriendInterface).
package com.fenvitix.api.friend;

import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.core.friend.FriendInterface;

public class INTLFriend {
    /** type 10000 text, 10001 link, 10002 image; returns the seq id. */
    public static String share(String channel, int type, String description, String imagePath, String link) throws Exception {
        INTLBaseParams params = INTLSDK.params(201, "");
        ((FriendInterface) INTLSDK.plugin("friend", channel)).share(params, reqInfo(type, description, imagePath, link));
        return params.seq_id_;
    }

    public static String sendMessage(String channel, int type, String description, String imagePath, String link) throws Exception {
        INTLBaseParams params = INTLSDK.params(202, "");
        ((FriendInterface) INTLSDK.plugin("friend", channel)).sendMessage(params, reqInfo(type, description, imagePath, link));
        return params.seq_id_;
    }

    public static String queryFriends(String channel, int page, int count, String extraJson) throws Exception {
        INTLBaseParams params = INTLSDK.params(203, extraJson);
        ((FriendInterface) INTLSDK.plugin("friend", channel)).queryFriends(params, page, count, false);
        return params.seq_id_;
    }

    private static INTLFriendReqInfo reqInfo(int type, String description, String imagePath, String link) {
        INTLFriendReqInfo info = new INTLFriendReqInfo();
        info.type_ = type;
        info.description_ = description;
        info.image_path_ = imagePath;
        info.link_ = link;
        return info;
    }
}
