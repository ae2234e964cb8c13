/*
 * Maps two command constants to the numbers 0 and 4102, which getValue returns for Wire encoding.
 */
package com.tencent.protocol.tme.auth;

import com.squareup.wire.ProtoEnum;

public enum auth_cmd_types implements ProtoEnum {
  CMD_BASE(0),

  CMD_AUTH(4102);

  private final int value;

  auth_cmd_types(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
