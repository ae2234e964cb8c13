package com.tencent.tme.live.notch;

/**
 * Samsung phones of API 26-27 have no display cutout, so they take the default handling: no
 * height, not light.
 */
public class SamsungImmersiveImpl extends DefaultImmersiveImpl {
}
