/*
 * Holds just a filePath and uuid, each tagged with its JSON key. The same two fields appear again
 * in the upload progress and complete messages. It is built empty or from JSON through
 * JsonSerializable.
 */
package com.fenvitix.video.model;

import com.fenvitix.video.tools.json.JsonProp;
import com.fenvitix.video.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoUploadStartMessage extends JsonSerializable {

    @JsonProp(value = "filePath")
    public String filePath;

    @JsonProp(value = "uuid")
    public String uuid;

    /**
     * Both fields start null.
     */
    public INTLVideoUploadStartMessage() {
        super();
    }

    public INTLVideoUploadStartMessage(JSONObject json) throws JSONException {
        super(json);
    }

    public INTLVideoUploadStartMessage(String json) throws JSONException {
        super(json);
    }

    @Override
    public String toString() {
        return "INTLVideoUploadStartMessage{" +
            "filePath='" + filePath + '\'' +
            ", uuid='" + uuid + '\'' +
            '}';
    }
}
