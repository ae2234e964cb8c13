package com.tencent.tme.live.sysui;

// 单例持有类
// 持有类的单例实例
public class InstanceHolder {

    // 单例实例
    public static InstanceHolder instance;
}
