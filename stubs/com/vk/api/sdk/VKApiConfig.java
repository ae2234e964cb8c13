// Stand-in for the VK SDK 2.x (sign-in service, not rebuilt).
package com.vk.api.sdk;

public class VKApiConfig {
    private final String version;

    public VKApiConfig(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
