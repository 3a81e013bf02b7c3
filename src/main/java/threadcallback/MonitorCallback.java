/*
 * Receives scene and thread count data as a map, and optional debug log lines.
 */
package threadcallback;

import java.util.HashMap;

/**
 * 线程监控回调。
 */
public interface MonitorCallback {
    void onInfo(HashMap<String, Object> map);

    void onLog(String tag, String log);
}
