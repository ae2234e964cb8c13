/*
 * Holds one TV tab's id, name, url and icon and background values for normal and active states,
 * parsed from a JSON object and printable through toString.
 */
package com.tencent.tme.biz.repo.model;

import org.json.JSONObject;

public class TVTabInfo {
    public int id;
    public String name;
    public String url;
    public String icon;
    public String actIcon;
    public String back;
    public String actBack;

    /**
     * Missing keys become empty strings and a missing id becomes 0; the argument must not be null,
     * since nothing checks it before the first optInt call.
     */
    public static TVTabInfo parse(JSONObject jsonObject) {
        TVTabInfo tvTabInfo = new TVTabInfo();
        tvTabInfo.id = jsonObject.optInt("id");
        tvTabInfo.name = jsonObject.optString("name", "");
        tvTabInfo.url = jsonObject.optString("url", "");
        tvTabInfo.icon = jsonObject.optString("icon", "");
        tvTabInfo.actIcon = jsonObject.optString("act_icon", "");
        tvTabInfo.back = jsonObject.optString("back", "");
        tvTabInfo.actBack = jsonObject.optString("act_back", "");

        return tvTabInfo;
    }

    @Override
    public String toString() {
        return "TVTabInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", icon='" + icon + '\'' +
                ", actIcon='" + actIcon + '\'' +
                ", back='" + back + '\'' +
                ", actBack='" + actBack + '\'' +
                '}';
    }
}
