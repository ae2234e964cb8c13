/*
 * Holds a filePath, fileId, resizedFileId, uuid, region, errorCode and errorInfo, each tagged with
 * its JSON key. filePath and uuid are the two fields it shares with INTLVideoUploadStartMessage
 * and INTLVideoUploadProgressMessage. All three constructors delegate to JsonSerializable.
 */
package com.fenvitix.video.model;

import com.fenvitix.video.tools.json.JsonProp;
import com.fenvitix.video.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class INTLVideoUploadCompleteMessage extends JsonSerializable {

    @JsonProp(value = "filePath")
    public String filePath;

    @JsonProp(value = "fileId")
    public String fileId;

    @JsonProp(value = "resizedFileId")
    public String resizedFileId;

    @JsonProp(value = "uuid")
    public String uuid;

    @JsonProp(value = "region")
    public String region;

    /**
     * Declared long, unlike the int errorCode in the other message types, so codes beyond the int
     * range fit.
     */
    @JsonProp(value = "errorCode")
    public long errorCode;

    @JsonProp(value = "errorInfo")
    public String errorInfo;


    /**
     * Every String field starts null and errorCode starts at 0.
     */
    public INTLVideoUploadCompleteMessage() {
        super();
    }

    public INTLVideoUploadCompleteMessage(JSONObject json) throws JSONException {
        super(json);
    }

    public INTLVideoUploadCompleteMessage(String json) throws JSONException {
        super(json);
    }

    @Override
    public String toString() {
        return "INTLVideoUploadCompleteMessage{" +
            "filePath='" + filePath + '\'' +
            ", fileId='" + fileId + '\'' +
            ", resizedFileId='" + resizedFileId + '\'' +
            ", uuid='" + uuid + '\'' +
            ", region='" + region + '\'' +
            ", errorCode=" + errorCode +
            ", errorInfo='" + errorInfo + '\'' +
            '}';
    }
}
