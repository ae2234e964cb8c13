// Stand-in for the SDK core's call parameters handed to every plug-in call.
package com.fenvitix.api;

public class INTLBaseParams {
    public String seq_id_ = "";
    public int method_id_;
    public String extra_json_ = "";
}
