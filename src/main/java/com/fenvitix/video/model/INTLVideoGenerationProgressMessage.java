/*
 * Holds an int progress value and an isPreview flag, each tagged with its JSON key. Instances come
 * empty or from a JSON string or JSONObject, and all three constructors delegate to
 * JsonSerializable.
 */
package com.fenvitix.video.model;

import com.fenvitix.video.tools.json.JsonProp;
import com.fenvitix.video.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoGenerationProgressMessage extends JsonSerializable {

    @JsonProp(value = "progress")
    public int progress;

    @JsonProp(value = "isPreview")
    public boolean isPreview;

    /**
     * With no input, progress is 0 and isPreview is false.
     */
    public INTLVideoGenerationProgressMessage() {
        super();
    }

    public INTLVideoGenerationProgressMessage(JSONObject json) throws JSONException {
        super(json);
    }

    public INTLVideoGenerationProgressMessage(String json) throws JSONException {
        super(json);
    }

    @Override
    public String toString() {
        return "INTLVideoGenerationProgressMessage{" +
            "progress='" + progress + '\'' +
            ", isPreview=" + isPreview + '\'' +
            '}';
    }
}
