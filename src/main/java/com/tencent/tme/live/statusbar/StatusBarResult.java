/*
 * Carries the two values apply reads from a StatusBarHelper subclass: bar height and light flag.
 */
package com.tencent.tme.live.statusbar;

/**
 * 状态栏高度及是否为亮色
 *
 */
public class StatusBarResult {
    public int height;
    public boolean lightStatusBar;
}
