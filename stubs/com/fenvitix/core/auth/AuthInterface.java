// Stand-in for the SDK core's sign-in plug-in contract (com.fenvitix.auth.*Auth implement it).
package com.fenvitix.core.auth;

import com.fenvitix.api.INTLBaseParams;

public interface AuthInterface {
    void login(INTLBaseParams params, String permissions);

    void logout(INTLBaseParams params);
}
