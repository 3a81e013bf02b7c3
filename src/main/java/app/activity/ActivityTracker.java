/*
 * Singleton that reports the top Activity by asking UserAppHelper each time, so it keeps no state
 * of its own.
 */
package app.activity;

import android.content.Context;

import app.ads.lifecycle.UserAppHelper;

/**
 * 当前前台的 Activity。
 */
public class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return instance;
    }

    /** 栈顶的 Activity，没有时为 null。 */
    public Context getCurrentContext() {
        return UserAppHelper.getTopActivity();
    }
}
