/*
 * Lists four auth-token result codes numbered 0 to 3, and getValue returns the number Wire writes
 * for each constant.
 */
package com.tencent.protocol.tme.auth;

import com.squareup.wire.ProtoEnum;

public enum AuthTokenErrCode implements ProtoEnum {
  AuthTokenErrCode_Success(0),

  AuthTokenErrCode_UnknowAccount(1),

  AuthTokenErrCode_QQAuthFail(2),

  AuthTokenErrCode_WeChatAuthFail(3);

  private final int value;

  AuthTokenErrCode(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
