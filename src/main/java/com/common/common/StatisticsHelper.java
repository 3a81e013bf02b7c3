/*
 * Records statistics events as info log lines; for example, onEvent("ad", "show") logs "onEvent
 * ad:show".
 */
package com.common.common;

import app.ads.core.ChannelLog;

/**
 * 统计事件：写入日志。
 */
public class StatisticsHelper {
    private static final String TAG = "COM-StatisticsHelper";

    public static void onEvent(String category, String event) {
        ChannelLog.info(TAG, "onEvent " + category + ":" + event);
    }

    public static void onNewEvent(String event) {
        ChannelLog.info(TAG, "onNewEvent " + event);
    }
}
