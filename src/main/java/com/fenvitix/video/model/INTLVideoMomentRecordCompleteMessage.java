/*
 * Holds an errorCode and errorInfo plus a duration kept as a long, each tagged with its JSON key.
 * The constructors build it empty or from JSON text or a JSONObject by delegating to
 * JsonSerializable.
 */
package com.fenvitix.video.model;

import com.fenvitix.video.tools.json.JsonProp;
import com.fenvitix.video.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoMomentRecordCompleteMessage extends JsonSerializable {

    @JsonProp(value = "errorCode")
    public int errorCode;

    @JsonProp(value = "errorInfo")
    public String errorInfo;

    /**
     * Declared long rather than int, so values above 2,147,483,647 still fit.
     */
    @JsonProp(value = "duration")
    public long duration;

    /**
     * Leaves errorCode and duration at 0 and errorInfo null.
     */
    public INTLVideoMomentRecordCompleteMessage() {
        super();
    }

    public INTLVideoMomentRecordCompleteMessage(JSONObject json) throws JSONException {
        super(json);
    }

    public INTLVideoMomentRecordCompleteMessage(String json) throws JSONException {
        super(json);
    }

    @Override
    public String toString() {
        return "INTLVideoMomentRecordCompleteMessage{" +
            "errorCode='" + errorCode + '\'' +
            ", errorInfo='" + errorInfo + '\'' +
            ", duration='" + duration + '\'' +
            '}';
    }
}
