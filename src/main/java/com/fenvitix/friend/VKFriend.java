/*
 * Serves friend listing and sharing for VK through the VK SDK and reports outcomes through
 * IT.onPluginRetCallback. queryFriends checks VK.isLoggedIn before any request and answers code 10
 * when the user is signed out. share first requires the VK app, then the same login check, then
 * one of three share types. Friend pages are fetched with VKFriendsRequest and shares are posted
 * with VKShareRequest. Both run through VK.execute, whose callbacks build the final result.
 * sendMessage is unsupported and reports code 7.
 */
package com.fenvitix.friend;

import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLResult;
import com.fenvitix.api.friend.INTLFriendReqInfo;
import com.fenvitix.api.friend.INTLFriendResult;
import com.fenvitix.api.friend.INTLPersonInfo;
import com.fenvitix.common.VKUtil;
import com.fenvitix.core.friend.FriendInterface;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VKFriend implements FriendInterface {
    private final String VK_FRIEND_REPORT_TYPE = "VKFriend";
    private final String VK_PACKAGE_NAME = "com.vkontakte.android";

    public VKFriend(String seq_id){
        INTLLog.i("[ " + seq_id + "]  Line Friend initialize start ");
        // Runs on every construction, before any query or share is made on this instance.
        VKUtil.initialize(seq_id);
    }

    @Override
    public void queryFriends(final INTLBaseParams baseParams, int page, int pageSize, boolean friendsOnly) {
        INTLLog.i("[" + baseParams.seq_id_  + "] vk queryFriends start");
        // A signed-out user gets ret code 10 with method id 203 on callback 202, the same shape as
        // a real friend result, and no request is sent.
        if(!VK.isLoggedIn()) {
            INTLLog.i("[ " + baseParams.seq_id_ + " ] vk queryFriends need login");
            INTLFriendResult plugFriendResult = new INTLFriendResult();
            plugFriendResult.ret_code_ = 10; // need login.
            plugFriendResult.ret_msg_ = IT.getRetMsg(plugFriendResult.ret_code_);
            plugFriendResult.method_id_ = 203;
            IT.onPluginRetCallback(202, plugFriendResult, baseParams.seq_id_);
            return;
        }
        // A non-empty photoFieldName in extra_json_ is passed on under the key "photo".
        // VKFriendsRequest adds it to the requested fields and reads it back as the picture URL.
        // Invalid JSON is only logged, and the list is then fetched without pictures.
        Map<String, String> extraParamMap = new HashMap<>();
        try {
            JSONObject extraObj = new JSONObject(baseParams.extra_json_);
            String photoFieldName = extraObj.optString("photoFieldName");
            if ( photoFieldName.length() > 0 ) {
                extraParamMap.put("photo", extraObj.optString("photoFieldName"));
            }
        } catch (JSONException e) {
            INTLLog.e("[" + baseParams.seq_id_  + "] vk queryFriends parse extraJson error : " + e.getMessage());
        }
        // page is zero-based: page 2 with pageSize 20 asks for 20 friends starting at offset 40.
        // VKFriendsRequest leaves user_id out when VK.getUserId() returns 0.
        VK.execute(new VKFriendsRequest(VK.getUserId(), pageSize, page*pageSize, extraParamMap), new VKApiCallback<ArrayList<INTLPersonInfo>>() {
            @Override
            public void success(ArrayList<INTLPersonInfo> friend_info_list_) {
                INTLLog.i("[" + baseParams.seq_id_  + "] vk queryFriends finish");
                INTLFriendResult plugFriendResult = new INTLFriendResult();
                // The parsed list is handed over as is; an empty list still reports success with
                // code 0.
                plugFriendResult.friend_info_list_ = friend_info_list_;
                plugFriendResult.ret_code_ = 0;
                plugFriendResult.ret_msg_ = IT.getRetMsg(plugFriendResult.ret_code_);
                plugFriendResult.method_id_ = 203;
                IT.onPluginRetCallback(202, plugFriendResult, baseParams.seq_id_);
            }

            @Override
            public void fail(Exception exception) {
                // Any request or parse failure maps to ret code -1; the exception's details are
                // not passed on.
                INTLLog.i("[" + baseParams.seq_id_  + "] vk queryFriends error");
                INTLFriendResult plugFriendResult = new INTLFriendResult();
                plugFriendResult.ret_code_ = -1;
                plugFriendResult.ret_msg_ = IT.getRetMsg(plugFriendResult.ret_code_);
                plugFriendResult.method_id_ = 203;
                IT.onPluginRetCallback(202, plugFriendResult, baseParams.seq_id_);
            }
        });
    }

    @Override
    public void share(final INTLBaseParams baseParams, final INTLFriendReqInfo reqInfo) {
        INTLLog.i("[" + baseParams.seq_id_  + "] with args reqInfo : " + reqInfo.toString());

        //check vk app install
        if(!IT.isAppInstalledNative(VK_PACKAGE_NAME)){
            IT.onPluginRetCallback(201, new INTLResult(baseParams.method_id_, 15, -1 ,""), baseParams.seq_id_);
            INTLLog.w("[ " + baseParams.seq_id_ + " ] vk share failed, need vk app installed");
            return;
        }


        // check vk login
        if(!VK.isLoggedIn()) {
            INTLLog.i("[ " + baseParams.seq_id_ + " ] vk share need login");
            INTLFriendResult plugFriendResult = new INTLFriendResult();
            plugFriendResult.ret_code_ = 10; // need login.
            plugFriendResult.ret_msg_ = IT.getRetMsg(plugFriendResult.ret_code_);
            // Unlike queryFriends, the signed-out result here uses method id 201.
            plugFriendResult.method_id_ = 201;
            IT.onPluginRetCallback(201, plugFriendResult, baseParams.seq_id_);
            return;
        }

        int shareType = reqInfo.type_;

        switch (shareType)//reqInfo里可设置分享类型为图片、 url, 文字, 文字和链接, 动态链接。
        {
            case 10000:
            case 10001:
            case 10002:
                // All three types send one request; VKShareRequest decides from the fields that
                // are set whether to attach a link, a photo or both.
                sendTextLinkOrImage(baseParams.method_id_, reqInfo, baseParams.seq_id_);
                break;
            default:
                INTLLog.w("[" + baseParams.seq_id_  + "] ,no support for vk share type : " + shareType);
                IT.onPluginRetCallback(201, new INTLResult(201, 7), baseParams.seq_id_);
                break;
        }

    }

    @Override
    public void sendMessage(INTLBaseParams baseParams, INTLFriendReqInfo reqInfo) {
        INTLLog.w("[ " + baseParams.seq_id_ + " ] no support for vk share type : " + reqInfo.type_);
        // Sends nothing and reports code 7 with method id 202.
        IT.onPluginRetCallback(201, new INTLResult(202, 7), baseParams.seq_id_);
    }

    @Override
    public boolean needChannelUid(INTLBaseParams baseParams, INTLFriendReqInfo reqInfo) {
        return false;
    }

    @Override
    public boolean isBackendSupported(INTLBaseParams baseParams, int methodId) {
        return false;
    }

    private  void sendTextLinkOrImage(final int methodID, final INTLFriendReqInfo reqInfo  , final String seq_id ) {
        INTLLog.i("[" + seq_id  + "] with args methodID : " + methodID + ", reqInfo : " + reqInfo);
        final String message = reqInfo.description_;
        // Empty strings become null because VKShareRequest tests for null. An empty image path
        // then skips the bitmap query and upload, and an empty link adds no attachment.
        // description_ is passed through even when empty.
        final String image_path = (reqInfo.image_path_.length() > 0) ? reqInfo.image_path_ : null;
        final String url = (reqInfo.link_.length() > 0) ? reqInfo.link_ : null;

        VK.execute(new VKShareRequest(seq_id, message, image_path, url), new VKApiCallback<Integer>() {
            @Override
            public void success(Integer integer) {
                INTLLog.i("[" + seq_id + "] vk share finish");
                INTLResult plugFriendResult = new INTLFriendResult();
                plugFriendResult.ret_code_ = 0;
                plugFriendResult.ret_msg_ = IT.getRetMsg(plugFriendResult.ret_code_);
                plugFriendResult.method_id_ = methodID;
                IT.onPluginRetCallback(201, plugFriendResult, seq_id);
            }

            @Override
            public void fail(final Exception exception) {
                INTLLog.i("[" + seq_id + "] vk share error : " + exception.getMessage());
                // Every share failure, including a missing bitmap or a failed upload, maps to code
                // 1100.
                INTLResult plugLoginResult = new INTLFriendResult();
                plugLoginResult.ret_code_ = 1100;
                plugLoginResult.ret_msg_ = IT.getRetMsg(plugLoginResult.ret_code_);
                plugLoginResult.method_id_ = methodID;
                IT.onPluginRetCallback(201, plugLoginResult, seq_id);

            }
        });
    }

}
