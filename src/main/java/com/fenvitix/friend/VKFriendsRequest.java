/*
 * Defines the VK friends.get call used for paged friend lists and turns its JSON reply into
 * INTLPersonInfo records. The constructor fixes the paging, the name ordering and the requested
 * fields. parse walks response.items, maps each object onto the plugin's person fields and fills
 * absent ones with empty strings. The extra map carries an optional photo field name that both the
 * request and parse read.
 */
package com.fenvitix.friend;

import com.fenvitix.api.friend.INTLPersonInfo;
import com.vk.api.sdk.requests.VKRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VKFriendsRequest extends VKRequest<ArrayList<INTLPersonInfo>> {
    private final Map<String, String> extraParam;

    public VKFriendsRequest(int userId, int count, int offset, Map<String, String> extraParam) {
        super("friends.get");
        this.extraParam = extraParam;

        // A user id of 0 leaves user_id out of the request entirely.
        if (userId != 0) {
            addParam("user_id", userId);
        }

        addParam("count", count);
        addParam("offset", offset);
        addParam("order", "name");
        // With photo set to "avatar" the fields become "sex,country,city,avatar"; without it only
        // the three base fields are requested.
        addParam("fields", extraParam.get("photo") != null ? "sex,country,city," + extraParam.get("photo") : "sex,country,city");
    }

    @Override
    public ArrayList<INTLPersonInfo> parse(JSONObject r) {
        ArrayList<INTLPersonInfo> friend_info_list_ = new ArrayList<INTLPersonInfo>();


        JSONArray array = r.optJSONObject("response").optJSONArray("items");
        if (array != null) {
            for(int i=0;i<array.length();i++){
                JSONObject jsonObject = array.optJSONObject(i);
                // Items that are not JSON objects are skipped rather than failing the whole page.
                if(jsonObject != null){
                    INTLPersonInfo person_info = new INTLPersonInfo();
                    person_info.openid_ = jsonObject.optString("id");
                    // Missing names become empty strings, so an item with neither name yields a
                    // single space.
                    person_info.user_name_ = jsonObject.optString("first_name") + " " +  jsonObject.optString("last_name");

                    int sex = jsonObject.optInt("sex");
                    // The two sides use opposite codes: VK 1 becomes 2 and VK 2 becomes 1, while
                    // any other value, such as 0, is copied unchanged.
                    if(sex == 1){
                        person_info.gender_ = 2; // female
                    } else if(sex == 2){
                        person_info.gender_ = 1; // male
                    } else{
                        person_info.gender_ = sex;
                    }

                    if(jsonObject.optJSONObject("country") != null){
                        person_info.country_ = jsonObject.optJSONObject("country").optString("title");
                    }else{
                        person_info.country_ = "";
                    }

                    if(jsonObject.optJSONObject("city") != null){
                        person_info.city_ = jsonObject.optJSONObject("city").optString("title");
                    }else{
                        person_info.city_ = "";
                    }

                    person_info.province_ = "";
                    person_info.language_ = "";
                    person_info.extra_json_ = "";
                    // Read only when a photo field was requested; otherwise picture_url_ keeps its
                    // default.
                    if (extraParam.get("photo") != null) {
                        person_info.picture_url_ = jsonObject.optString(extraParam.get("photo"));
                    }
                    friend_info_list_.add(person_info);
                }
            }
        }

        return friend_info_list_;
    }
}
