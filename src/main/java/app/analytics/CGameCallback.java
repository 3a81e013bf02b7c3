/*
 * Passes game-side Bundle events straight to EventAnalytics, which logs them.
 */
package app.analytics;

import android.os.Bundle;

/**
 * 游戏侧统计事件（Bundle 参数）。
 */
public class CGameCallback {

    public static void logEvent(String eventName, Bundle params) {
        EventAnalytics.logEventBundle(eventName, params);
    }
}
