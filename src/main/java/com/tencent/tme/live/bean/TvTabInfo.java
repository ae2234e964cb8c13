/*
 * Describes one TV tab, parsed from a JSON object by parse: an id, a name, a url, and icon and
 * background images for the normal and the active ("act") state. toString prints every field for
 * debugging.
 */
package com.tencent.tme.live.bean;

import org.json.JSONObject;

public class TvTabInfo {
    public int id;
    public String name;
    public String url;
    public String icon;
    public String actIcon;
    public String back;
    public String actBack;

    /**
     * A missing id becomes 0 and missing string keys become empty strings. The active-state fields
     * are read from the snake_case keys act_icon and act_back. jsonObject must be non-null.
     */
    public static TvTabInfo parse(JSONObject jsonObject) {
        TvTabInfo tvTab = new TvTabInfo();
        tvTab.id = jsonObject.optInt("id");
        tvTab.name = jsonObject.optString("name", "");
        tvTab.url = jsonObject.optString("url", "");
        tvTab.icon = jsonObject.optString("icon", "");
        tvTab.actIcon = jsonObject.optString("act_icon", "");
        tvTab.back = jsonObject.optString("back", "");
        tvTab.actBack = jsonObject.optString("act_back", "");
        return tvTab;
    }
    
    public String toString(){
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
