package com.tencent.tme.player;

/**
 * The vendor video SDK's handle that TMEPlayerFactory.getVideoSDK names; the factory hands none
 * out, and nothing calls a member on it.
 */
public interface TMEVideoSDK {
}
