/*
 * Holds two byte counts, uploadBytes and totalBytes, plus the filePath and uuid that also appear
 * in INTLVideoUploadStartMessage and INTLVideoUploadCompleteMessage. Constructors build it empty
 * or from JSON text or a JSONObject through JsonSerializable.
 */
package com.fenvitix.video.model;

import com.fenvitix.video.tools.json.JsonProp;
import com.fenvitix.video.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoUploadProgressMessage extends JsonSerializable {

    @JsonProp(value = "filePath")
    public String filePath;

    @JsonProp(value = "uuid")
    public String uuid;

    /**
     * Both counts are long, so sizes over 2 GiB fit. For example, 524288 of 2097152 gives a
     * quarter when divided, and a totalBytes of 0 has to be checked before any long division,
     * which would throw ArithmeticException.
     */
    @JsonProp(value = "uploadBytes")
    public long uploadBytes;

    @JsonProp(value = "totalBytes")
    public long totalBytes;

    /**
     * Both counts start at 0 and both strings null.
     */
    public INTLVideoUploadProgressMessage() {
        super();
    }

    public INTLVideoUploadProgressMessage(JSONObject json) throws JSONException {
        super(json);
    }

    public INTLVideoUploadProgressMessage(String json) throws JSONException {
        super(json);
    }

    @Override
    public String toString() {
        return "INTLVideoUploadProgressMessage{" +
            "filePath='" + filePath + '\'' +
            ", uuid='" + uuid + '\'' +
            ", uploadBytes=" + uploadBytes +
            ", totalBytes=" + totalBytes +
            '}';
    }
}
