/*
 * Lists client types as a Wire protobuf enum, where getValue returns each constant's wire number,
 * such as 202 for SDK_AOV_IOS.
 */
package com.tencent.protocol.tme.common;

import com.squareup.wire.ProtoEnum;

public enum ClientType implements ProtoEnum {
  /**
   * SDK基础端类型
   */
  SDK_BASE(0),

  SDK_AOV_ANDROID(201),

  SDK_AOV_IOS(202),

  SDK_AOV_ANDROID_WEB(203),

  SDK_AOV_IOS_WEB(204),;

  private final int value;

  private ClientType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
