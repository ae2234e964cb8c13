/*
 * Defines a single public log tag constant, TMEMinaNet, for shared use.
 */
package com.tencent.tme.biz.network;

public class MinaConstants {

    public static final String TAG = "TMEMinaNet";
}
