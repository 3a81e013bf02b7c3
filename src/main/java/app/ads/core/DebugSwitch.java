/*
 * Holds the debug-log flag and the test-file path prefix as public static fields, takes test mode
 * from UserAppHelper's debug state, and wraps android.util.Log. The logging methods do not read
 * enabled, so callers decide whether to log.
 */
package app.ads.core;

import android.util.Log;

import app.ads.lifecycle.UserAppHelper;

/**
 * 调试开关与调试日志。
 */
public class DebugSwitch {
    private static final String TAG = "COM-Debug";

    /** 调试日志是否打开，随 ChannelSampler.applyLogEnabled 变化。 */
    public static boolean enabled = false;

    /** 测试包的测试文件目录前缀；为空时使用默认目录。 */
    public static String testModelPath = "";

    public static boolean isDebug() {
        return enabled;
    }

    /** 调试版为测试包。 */
    public static boolean isTestMode() {
        return UserAppHelper.isDebugMode();
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        // String.valueOf prints a null message as the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void logMessage(String tag, String msg) {
        Log.d(tag, msg);
    }
}
