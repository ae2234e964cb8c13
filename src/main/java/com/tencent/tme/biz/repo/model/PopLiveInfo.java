/*
 * Wraps a reply: result is read as an integer with fallback 0, and the whole JSON is kept as a
 * string in info.
 */
package com.tencent.tme.biz.repo.model;

import com.tencent.tme.tools.TMEJSONObject;

import org.json.JSONObject;

public class PopLiveInfo {
    public int result = 0;
    public String info = "";

    public static PopLiveInfo parse(JSONObject jsonObject) {
        PopLiveInfo popLiveInfo = new PopLiveInfo();
        popLiveInfo.result = TMEJSONObject.optStringToInt(jsonObject, "result", 0);
        popLiveInfo.info = jsonObject.toString();
        return popLiveInfo;
    }
}
