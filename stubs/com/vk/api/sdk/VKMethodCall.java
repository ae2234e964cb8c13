// Stand-in for the VK SDK 2.x (sign-in service, not rebuilt): an API method with its arguments.
package com.vk.api.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class VKMethodCall {
    final String method;
    /**
     * This is stored but never read here, whereas the SDK sends it as each request's v parameter.
     */
    final String version;
    final Map<String, String> args;

    private VKMethodCall(Builder builder) {
        method = builder.method;
        version = builder.version;
        args = builder.args;
    }

    public static class Builder {
        private String method;
        private String version;
        private final Map<String, String> args = new LinkedHashMap<>();

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder args(String key, String value) {
            args.put(key, value);
            return this;
        }

        public VKMethodCall build() {
            return new VKMethodCall(this);
        }
    }
}
