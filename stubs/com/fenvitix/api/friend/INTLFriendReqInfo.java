// Stand-in for the SDK core's share request: type 10000 text, 10001 link, 10002 image.
package com.fenvitix.api.friend;

import com.fenvitix.api.INTLResult;

import org.json.JSONException;

public class INTLFriendReqInfo {
    public int type_;
    public String description_ = "";
    public String image_path_ = "";
    public String link_ = "";

    @Override
    public String toString() {
        try {
            return INTLResult.toJSON(this).toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
