/*
 * Singleton that passes a configuration string unchanged to the uattCallBack method of
 * GameCallbackHelper.
 */
package com.common.route;

import app.callback.GameCallbackHelper;

/**
 * 把 SDK 内部的结果转交给游戏回调。
 */
public class UserGameHelperRoute {
    private static final UserGameHelperRoute instance = new UserGameHelperRoute();

    public static UserGameHelperRoute getInstance() {
        return instance;
    }

    public void uattCallback(String config) {
        GameCallbackHelper.getInstance().uattCallBack(config);
    }
}
