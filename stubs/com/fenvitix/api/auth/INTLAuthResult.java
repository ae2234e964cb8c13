// Stand-in for the SDK core's sign-in result; the core keeps the last successful one
// (INTLAuth.getAuthResult) with the plug-in's data as channel_info_.
package com.fenvitix.api.auth;

import com.fenvitix.api.INTLResult;

public class INTLAuthResult extends INTLResult {
    public String channel_ = "";
    public int channelid_;
    public String channel_info_ = "";

    public INTLAuthResult() {
    }

    public INTLAuthResult(int methodId, int retCode) {
        super(methodId, retCode);
    }

    public INTLAuthResult(int methodId, int retCode, int thirdCode) {
        super(methodId, retCode, thirdCode);
    }

    public INTLAuthResult(int methodId, int retCode, int thirdCode, String thirdMsg) {
        super(methodId, retCode, thirdCode, thirdMsg);
    }

    public INTLAuthResult(int methodId, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        super(methodId, retCode, thirdCode, thirdMsg);
        ret_msg_ = retMsg;
    }
}
