/*
 * Writes debug messages straight to Android's Log.d with the caller's tag, with no check.
 */
package debug;

import android.util.Log;

/**
 * 调试日志开关。
 */
public final class DebugSwitch {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
