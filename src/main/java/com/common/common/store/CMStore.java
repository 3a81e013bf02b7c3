package com.common.common.store;

import android.content.Context;

import app.storage.AppContextLogger;

/**
 * 配置管理存储：保存上下文与日志输出。
 */
public class CMStore {
    private static Context context;
    private static AppContextLogger logger;

    public static void init(Context ctx, AppContextLogger appContextLogger) {
        context = ctx;
        logger = appContextLogger;
        logger.log("COM-CMStore", "init, debug:" + logger.isEnabled());
    }

    public static Context getContext() {
        return context;
    }
}
