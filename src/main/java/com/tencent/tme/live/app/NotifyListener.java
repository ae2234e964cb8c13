/*
 * An empty listener interface; ActivityStack keeps a static slot for one.
 */
package com.tencent.tme.live.app;

public interface NotifyListener {

}
