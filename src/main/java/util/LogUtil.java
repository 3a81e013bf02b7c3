/*
 * Passes the tag and message to ChannelLog.log without any debug check.
 */
package util;

import app.ads.core.ChannelLog;

/**
 * 调试日志。
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        ChannelLog.log(tag, msg);
    }
}
