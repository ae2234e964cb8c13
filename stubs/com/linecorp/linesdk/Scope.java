// Stand-in for the LINE SDK (sign-in service, not rebuilt): the login scopes, by their codes.
package com.linecorp.linesdk;

import java.util.ArrayList;
import java.util.List;

public class Scope {
    public static final Scope PROFILE = new Scope("profile");
    public static final Scope OPENID_CONNECT = new Scope("openid");
    public static final Scope OC_EMAIL = new Scope("email");
    /**
     * Only three codes; the LINE SDK defines more, which throw here.
     */
    private static final Scope[] ALL = {PROFILE, OPENID_CONNECT, OC_EMAIL};

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Throws IllegalArgumentException for a code that is no scope. */
    public static List<Scope> convertToScopeList(List<String> codes) {
        List<Scope> scopes = new ArrayList<>();
        for (String code : codes) {
            Scope found = null;
            for (Scope scope : ALL) {
                if (scope.code.equals(code)) {
                    found = scope;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("unknown scope : " + code);
            }
            scopes.add(found);
        }
        return scopes;
    }

    @Override
    public String toString() {
        return code;
    }
}
