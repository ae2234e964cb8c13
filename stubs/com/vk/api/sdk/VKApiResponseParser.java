// Stand-in for the VK SDK 2.x (sign-in service, not rebuilt).
package com.vk.api.sdk;

import com.vk.api.sdk.exceptions.VKApiException;

public interface VKApiResponseParser<T> {
    T parse(String response) throws VKApiException;
}
