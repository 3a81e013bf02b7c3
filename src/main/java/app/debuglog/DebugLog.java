package app.debuglog;

import app.ads.core.ChannelLog;

/**
 * 流程节点的调试日志：logError 记下开始，logDebug 写出自开始起的耗时。
 */
public class DebugLog {
    public static final String tagOne = "COM-OnlineConfigSync";
    private static final java.util.Map<String, Long> starts = new java.util.concurrent.ConcurrentHashMap<>();

    public static void logError(String tag) {
        starts.put(tag, System.currentTimeMillis());
        ChannelLog.error(tag, "start");
    }

    public static void logDebug(String tag) {
        Long start = starts.get(tag);
        ChannelLog.log(tag, "done" + (start == null ? "" : " in " + (System.currentTimeMillis() - start) + " ms"));
    }
}
