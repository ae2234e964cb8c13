/*
 * Adds four int fields, width, height, fps and bitrate, each tagged with its JSON key, to the
 * errorCode and playerId inherited from INTLVideoPlayEventMessage. It can be built from a player
 * id alone, or from JSON text or a JSONObject, which go to the parent's matching constructor.
 */
package com.fenvitix.video.model;

import com.fenvitix.video.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoFirstFrameMessage extends INTLVideoPlayEventMessage {
    @JsonProp(value = "width")
    public int width;
    @JsonProp(value = "height")
    public int height;
    @JsonProp(value = "fps")
    public int fps;
    @JsonProp(value = "bitrate")
    public int bitrate;

    /**
     * Sets only playerId through the parent, so width, height, fps, bitrate and errorCode all
     * start at 0.
     */
    public INTLVideoFirstFrameMessage(int playerId) {
        super(playerId);
    }

    public INTLVideoFirstFrameMessage(String json) throws JSONException {
        super(json);
    }

    public INTLVideoFirstFrameMessage(JSONObject json) throws JSONException {
        super(json);
    }

    /**
     * Appends the inherited errorCode and playerId after this class's own fields, so the one
     * string shows every value the message carries.
     */
    @Override
    public String toString() {
        return "INTLVideoFirstFrameMessage{" +
            "width=" + width +
            ", height=" + height +
            ", fps=" + fps +
            ", bitrate=" + bitrate +
            ", errorCode=" + errorCode +
            ", playerId=" + playerId +
            '}';
    }
}
