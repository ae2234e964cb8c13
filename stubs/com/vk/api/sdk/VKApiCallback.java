// Stand-in for the VK SDK 2.x (sign-in service, not rebuilt).
package com.vk.api.sdk;

public interface VKApiCallback<T> {
    void success(T result);

    void fail(Exception error);
}
