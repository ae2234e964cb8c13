/*
 * Implements NotifyListener with no members; ExpressMsgDispatcher's constructor takes one and
 * never stores it.
 */
package com.tencent.tme.live.app;

public class EmptyNotifyListener implements NotifyListener
{
}
