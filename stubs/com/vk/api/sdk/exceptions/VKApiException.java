// Stand-in for the VK SDK 2.x (sign-in service, not rebuilt): an error answer of the API.
package com.vk.api.sdk.exceptions;

public class VKApiException extends Exception {
    public final int code;

    public VKApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
