// Stand-in for the SDK core's sign-in plug-in result: the channel and the plug-in's data
// (plugin_data_, JSON) that the core turns into the game's sign-in result.
package com.fenvitix.api.auth;

import com.fenvitix.api.INTLResult;

import org.json.JSONException;
import org.json.JSONObject;

public class INTLAuthPluginResult extends INTLResult {
    public String channel_ = "";
    public int channelid_;
    public String plugin_data_ = "";

    public INTLAuthPluginResult(int methodId) {
        super(methodId, 0);
    }

    /** From a result's JSON (INTLResult.toJSONObject), keeping its codes and messages. */
    public INTLAuthPluginResult(JSONObject json) throws JSONException {
        method_id_ = json.getInt("method_id_");
        ret_code_ = json.getInt("ret_code_");
        ret_msg_ = json.optString("ret_msg_");
        third_code_ = json.optInt("third_code_");
        third_msg_ = json.optString("third_msg_");
    }
}
