/*
 * Base type for player events, holding errorCode and playerId under their JSON keys;
 * INTLVideoFirstFrameMessage builds on it. It can be made empty, from a player id alone, or from
 * JSON text or a JSONObject handed to JsonSerializable.
 */
package com.fenvitix.video.model;

import com.fenvitix.video.tools.json.JsonProp;
import com.fenvitix.video.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoPlayEventMessage extends JsonSerializable {
    public int code = 0;

    @JsonProp(value = "errorCode")
    public int errorCode;

    @JsonProp(value = "playerId")
    public int playerId;

    public INTLVideoPlayEventMessage() {
    }

    /**
     * Calls JsonSerializable's no-argument constructor implicitly and sets only playerId, so
     * errorCode stays 0.
     */
    public INTLVideoPlayEventMessage(int playerId) {
        this.playerId = playerId;
    }

    public INTLVideoPlayEventMessage(String json) throws JSONException {
        super(json);
    }

    public INTLVideoPlayEventMessage(JSONObject json) throws JSONException {
        super(json);
    }

    @Override
    public String toString() {
        return "INTLVideoPlayEventMessage{" +
            "errorCode=" + errorCode +
            ", playerId=" + playerId +
            '}';
    }
}
