/*
 * Looks up one online parameter by key through AppConfig.decrypt.
 */
package com.common.common;

import app.config.AppConfig;

/**
 * 读取单个在线参数。
 */
public class OnlineConfigHelper {

    public static String getOnlineConfigParams(String key) {
        return AppConfig.decrypt(key);
    }
}
