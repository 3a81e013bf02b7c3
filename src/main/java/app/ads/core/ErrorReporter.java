/*
 * Singleton that only logs its reports under one tag: errors go to the error log and everything
 * else to the info log. The Context arguments are not read.
 */
package app.ads.core;

import android.content.Context;

/**
 * 错误与事件上报：写入日志。
 */
public class ErrorReporter {
    private static final String TAG = "COM-ErrorReporter";
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Context context, String msg, boolean isError) {
        // isError picks only the log level; the message text is the same.
        if (isError) {
            ChannelLog.error(TAG, "report " + msg);
        } else {
            ChannelLog.info(TAG, "report " + msg);
        }
    }

    public void reportError(String error) {
        ChannelLog.error(TAG, "reportError " + error);
    }

    public void reportEvent(Context context, String event) {
        ChannelLog.info(TAG, "reportEvent " + event);
    }

    public void reportFlag(Context context, String type, boolean state) {
        ChannelLog.info(TAG, "reportFlag " + type + "=" + state);
    }
}
