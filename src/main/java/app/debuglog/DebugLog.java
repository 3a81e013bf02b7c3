/*
 * Logs the start of a flow step at error level and its completion at debug level, under a
 * caller-chosen tag through ChannelLog.
 */
package app.debuglog;

import app.ads.core.ChannelLog;

/**
 * 流程节点的调试日志：logError 记下开始，logDebug 记下完成。
 */
public class DebugLog {
    public static final String ONLINE_CONFIG_SYNC_TAG = "COM-OnlineConfigSync";

    public static void logError(String tag) {
        ChannelLog.error(tag, "start");
    }

    public static void logDebug(String tag) {
        ChannelLog.log(tag, "done");
    }
}
