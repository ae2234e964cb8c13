/*
 * Holds an int errorCode and a String errorInfo, each tagged with its JSON key. It has the same
 * fields as INTLVideoMomentRecordCompleteMessage minus duration, and is built empty or from JSON
 * through JsonSerializable.
 */
package com.fenvitix.video.model;

import com.fenvitix.video.tools.json.JsonProp;
import com.fenvitix.video.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoRecordCompleteMessage extends JsonSerializable {

    @JsonProp(value = "errorCode")
    public int errorCode;

    @JsonProp(value = "errorInfo")
    public String errorInfo;

    /**
     * errorCode starts at 0 and errorInfo null.
     */
    public INTLVideoRecordCompleteMessage() {
        super();
    }

    public INTLVideoRecordCompleteMessage(JSONObject json) throws JSONException {
        super(json);
    }

    public INTLVideoRecordCompleteMessage(String json) throws JSONException {
        super(json);
    }

    @Override
    public String toString() {
        return "INTLVideoRecordCompleteMessage{" +
                "errorCode='" + errorCode + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                '}';
    }
}
