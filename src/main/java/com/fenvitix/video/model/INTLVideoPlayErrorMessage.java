/*
 * Wraps a single int errorCode under the JSON key errorCode. It extends JsonSerializable directly
 * rather than INTLVideoPlayEventMessage, so it has no playerId.
 */
package com.fenvitix.video.model;

import com.fenvitix.video.tools.json.JsonProp;
import com.fenvitix.video.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoPlayErrorMessage extends JsonSerializable {
    @JsonProp(value = "errorCode")
    public int errorCode;

    /**
     * errorCode stays 0 unless it is set after construction.
     */
    public INTLVideoPlayErrorMessage() {
        super();
    }

    public INTLVideoPlayErrorMessage(JSONObject json) throws JSONException {
        super(json);
    }

    public INTLVideoPlayErrorMessage(String json) throws JSONException {
        super(json);
    }

    @Override
    public String toString() {
        return "INTLVideoPlayErrorMessage{" +
            "errorCode=" + errorCode +
            '}';
    }
}
