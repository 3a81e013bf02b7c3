/*
 * Gives access to the running UserApp and to a shared environment instance whose jniCall is the
 * entry for native operations.
 */
package com.common.common;

import android.content.Context;

/**
 * 应用运行环境：全局应用对象与本地库调用。
 */
public class UserAppEnv {
    private static final UserAppEnv appEnv = new UserAppEnv();

    /**
     * Null before UserApp.onCreate has run.
     */
    public static Context getAppMain() {
        return UserApp.curApp();
    }

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    /**
     * 本地库调用。本地库不随源码提供：此处原样返回数据（README）。
     */
    public String jniCall(String op, String data) {
        return data;
    }
}
