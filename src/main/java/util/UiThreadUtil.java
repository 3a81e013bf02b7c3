/*
 * Runs the task inline when called on the main thread, and otherwise posts it to the main looper's
 * queue to run later.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行。
 */
public class UiThreadUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
