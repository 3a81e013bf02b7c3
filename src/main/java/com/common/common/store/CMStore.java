/*
 * Keeps the logger handed to init and logs the init together with that logger's enabled state.
 */
package com.common.common.store;

import android.content.Context;

import app.storage.AppContextLogger;

/**
 * 配置管理存储：保存日志输出。
 */
public class CMStore {
    private static AppContextLogger logger;

    public static void init(Context ctx, AppContextLogger appContextLogger) {
        // A later init replaces the logger, and a null logger throws on the next line.
        logger = appContextLogger;
        logger.log("COM-CMStore", "init, debug:" + logger.isEnabled());
    }
}
