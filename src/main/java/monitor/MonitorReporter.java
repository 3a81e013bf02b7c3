/*
 * Logs each monitoring event with its values as one info line, and marks the line with " (debug)"
 * while debug mode is set.
 */
package monitor;

import java.util.Map;

import app.ads.core.ChannelLog;

/**
 * 监控上报：写入日志。
 */
public class MonitorReporter {
    private static boolean debugMode = false;

    public static void report(String event, Map<String, Object> values) {
        ChannelLog.info("COM-MonitorReporter", event + " " + values + (debugMode ? " (debug)" : ""));
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
