/*
 * Holds one boolean, result, under the JSON key result. It is built empty or from a JSON string or
 * JSONObject through JsonSerializable.
 */
package com.fenvitix.video.model;

import com.fenvitix.video.tools.json.JsonProp;
import com.fenvitix.video.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoRequestAlbumPermissionCompleteMessage extends JsonSerializable {

    @JsonProp(value = "result")
    public boolean result;

    /**
     * Until it is set, result is false, which cannot be told apart from a false value read from
     * JSON.
     */
    public INTLVideoRequestAlbumPermissionCompleteMessage() {
        super();
    }

    public INTLVideoRequestAlbumPermissionCompleteMessage(JSONObject json) throws JSONException {
        super(json);
    }

    public INTLVideoRequestAlbumPermissionCompleteMessage(String json) throws JSONException {
        super(json);
    }

    @Override
    public String toString() {
        return "INTLVideoRequestAlbumPermissionCompleteMessage{" +
                "result='" + result + '\'' +
                '}';
    }
}
