// Stand-in for the SDK core's automatic sign-in contract (GoogleAuth implements it).
package com.fenvitix.core.auth;

import com.fenvitix.api.INTLBaseParams;

public interface AutoLoginInterface {
    void autoLogin(INTLBaseParams params, String addition);
}
