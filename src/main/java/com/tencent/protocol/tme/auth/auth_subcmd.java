/*
 * Maps two subcommand constants to the numbers 0 and 1, which getValue returns for Wire encoding.
 */
package com.tencent.protocol.tme.auth;

import com.squareup.wire.ProtoEnum;

public enum auth_subcmd implements ProtoEnum {
  SUBCMD_BASE(0),

  SUBCMD_AUTH_TOKEN(1);

  private final int value;

  auth_subcmd(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
