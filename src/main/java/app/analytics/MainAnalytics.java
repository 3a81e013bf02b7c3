/*
 * Analytics entry points that only write to the info log under one tag. recordEvent is the only
 * one that checks EventFilterManager, and setUserProperty also stores the value in
 * UserAttributes.attributes. Varargs values print through Arrays.toString: recordEvent("lvl", 3,
 * 5) logs "event lvl [3, 5]".
 */
package app.analytics;

import android.content.Context;

import java.util.Arrays;
import java.util.Map;

import app.ads.core.ChannelLog;

/**
 * 统计事件：每个事件与其取值写入日志（统计服务不随源码提供）。
 */
public class MainAnalytics {
    /**
     * Package-private so that AnalyticsSession and EventAnalytics log under the same tag.
     */
    static final String TAG = "COM-Analytics";

    private static void log(String msg) {
        ChannelLog.info(TAG, msg);
    }

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    public static void startTracking(Context context) {
        log("startTracking " + context.getPackageName());
    }

    public static void recordEvent(String eventId, int... value) {
        // Filtered events are dropped without any log line.
        if (EventFilterManager.getInstance().isFiltered(eventId)) {
            return;
        }
        log("event " + eventId + " " + Arrays.toString(value));
    }

    public static void recordLabelEvent(String eventId, String label, int... value) {
        // Not filtered, unlike recordEvent.
        log("labelEvent " + eventId + " label=" + label + " " + Arrays.toString(value));
    }

    public static void logCustomValue(String key, int id, double value) {
        log("customValue " + key + " id=" + id + " value=" + value);
    }

    public static void recordEventWithParams(String eventId, Map<String, Object> attributes, int... value) {
        log("event " + eventId + " " + attributes + " " + Arrays.toString(value));
    }

    public static void logEventWithContext(Context context, String eventId, Map<String, Object> attributes) {
        log("event " + eventId + " " + attributes);
    }

    public static void recordSessionTrack(String eventId) {
        log("sessionTrack " + eventId);
    }

    public static void setScreenName(String name) {
        log("screenName " + name);
    }

    public static void trackScreen(String name) {
        log("trackScreen " + name);
    }

    public static void logScreen(String name) {
        log("screen " + name);
    }

    public static void setUserProperty(String key, String value) {
        // The value is kept in UserAttributes.attributes as well as being logged.
        UserAttributes.attributes.put(key, value);
        log("userProperty " + key + "=" + value);
    }

    public static void setUserIdentity(String id) {
        log("userIdentity " + id);
    }
}
