package app.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 共享的后台线程池，以及命名的定时线程。
 */
public class ThreadPoolHelper {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static Future<?> submit(NamedTask task) {
        return pool.submit(task);
    }

    public static ScheduledExecutorService newScheduledExecutor(String name) {
        return Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, name.isEmpty() ? "scheduled" : name));
    }
}
