/*
 * Holds four JSON-tagged fields: filePath, isPreview, errorCode and errorInfo. Each constructor
 * only passes its input on to JsonSerializable, so an empty instance and one built from a JSON
 * string or JSONObject are both set up there, and the JSONException on the JSON paths is declared
 * to come from that parent.
 */
package com.fenvitix.video.model;

import com.fenvitix.video.tools.json.JsonProp;
import com.fenvitix.video.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoGenerationCompleteMessage extends JsonSerializable {

    @JsonProp(value = "filePath")
    public String filePath;

    @JsonProp(value = "isPreview")
    public boolean isPreview;

    @JsonProp(value = "errorCode")
    public int errorCode;

    @JsonProp(value = "errorInfo")
    public String errorInfo;

    /**
     * Leaves filePath and errorInfo null, errorCode 0 and isPreview false.
     */
    public INTLVideoGenerationCompleteMessage() {
        super();
    }

    public INTLVideoGenerationCompleteMessage(JSONObject json) throws JSONException {
        super(json);
    }

    public INTLVideoGenerationCompleteMessage(String json) throws JSONException {
        super(json);
    }

    @Override
    public String toString() {
        return "INTLVideoGenerationCompleteMessage{" +
            "filePath='" + filePath + '\'' +
            ", isPreview='" + isPreview + '\'' +
            ", errorCode='" + errorCode + '\'' +
            ", errorInfo='" + errorInfo + '\'' +
            '}';
    }
}
