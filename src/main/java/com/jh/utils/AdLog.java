/*
 * Writes every ad log under the single tag COM-Ads through ChannelLog, so all ad messages can be
 * filtered by that tag.
 */
package com.jh.utils;

import app.ads.core.ChannelLog;

/**
 * 广告模块日志：LogD 总是输出，LogDByDebug 仅在调试日志打开时输出。
 */
public class AdLog {
    private static final String TAG = "COM-Ads";

    public static void LogD(String msg) {
        ChannelLog.log(TAG, msg);
    }

    public static void LogDByDebug(String msg) {
        if (ChannelLog.isDebugEnabled()) {
            ChannelLog.log(TAG, msg);
        }
    }
}
