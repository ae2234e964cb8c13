// Stand-in for the VK SDK 2.x (sign-in service, not rebuilt): the access scopes.
package com.vk.api.sdk.auth;

public enum VKScope {
    FRIENDS, PHOTOS, WALL, EMAIL, OFFLINE
}
