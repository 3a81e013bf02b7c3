/*
 * Thin wrappers over android.util.Log. Only warn uses the fixed tag; the others take the caller's
 * tag. None of them check debugEnabled, so they always log.
 */
package app.ads.core;

import android.util.Log;

/**
 * SDK 日志输出。
 */
public class ChannelLog {
    private static final String TAG = "COM-Channel";
    /**
     * Package-private so that ChannelSampler.applyLogEnabled can set it together with
     * DebugSwitch.enabled.
     */
    static boolean debugEnabled = false;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
