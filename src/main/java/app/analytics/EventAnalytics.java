/*
 * Formats a Bundle event as its name followed by key=value; pairs in braces and writes it to the
 * info log.
 */
package app.analytics;

import android.os.Bundle;

import app.ads.core.ChannelLog;

/**
 * Bundle 形式的统计事件：事件名与参数写入日志。
 */
public class EventAnalytics {

    public static void logEventBundle(String eventName, Bundle params) {
        StringBuilder sb = new StringBuilder("bundleEvent ").append(eventName).append(" {");
        // A null Bundle throws here; an empty one logs just the name and empty braces.
        for (String key : params.keySet()) {
            sb.append(key).append('=').append(params.get(key)).append(';');
        }
        ChannelLog.info(MainAnalytics.TAG, sb.append('}').toString());
    }
}
