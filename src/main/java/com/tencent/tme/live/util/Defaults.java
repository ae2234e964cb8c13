/*
 * Declares a final class with no members.
 */
package com.tencent.tme.live.util;

public final class Defaults {

}
