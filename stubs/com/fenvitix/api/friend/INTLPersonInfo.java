// Stand-in for the SDK core's friend entry, filled by the friend plug-ins.
package com.fenvitix.api.friend;

public class INTLPersonInfo {
    public String openid_ = "";
    public String user_name_ = "";
    public int gender_;
    public String picture_url_ = "";
    public String country_ = "";
    public String province_ = "";
    public String city_ = "";
    public String language_ = "";
    public String extra_json_ = "";
}
