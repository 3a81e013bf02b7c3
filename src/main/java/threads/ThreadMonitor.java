/*
 * Lazily creates one cached thread pool shared by start and getExecutor. Both are synchronized, so
 * only one pool is built. start also reports the scene and the current thread count to the
 * callback.
 */
package threads;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import threadcallback.MonitorCallback;

/**
 * 线程监控：提供共享线程池，启动时上报当前线程数。
 */
public class ThreadMonitor {
    private static ExecutorService executor;

    public static synchronized void start(boolean debug, String scene, MonitorCallback callback) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        HashMap<String, Object> info = new HashMap<>();
        info.put("scene", scene);
        // Thread.activeCount is an estimate that covers only the caller's thread group.
        info.put("threadCount", Thread.activeCount());
        callback.onInfo(info);
        if (debug) {
            callback.onLog("COM-ThreadMonitor", "thread info:" + info);
        }
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
