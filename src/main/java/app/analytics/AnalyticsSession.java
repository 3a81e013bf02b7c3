/*
 * Marks a session start only by logging the current epoch milliseconds under the analytics tag.
 */
package app.analytics;

import android.content.Context;

import app.ads.core.ChannelLog;

/**
 * 统计会话。
 */
public class AnalyticsSession {

    public static void start(Context context) {
        ChannelLog.info(MainAnalytics.TAG, "session start " + System.currentTimeMillis());
    }
}
