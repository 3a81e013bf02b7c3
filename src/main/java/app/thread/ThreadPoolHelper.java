/*
 * Submits NamedTasks to ThreadMonitor's executor and creates single-thread scheduled executors
 * with a chosen thread name.
 */
package app.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import threads.ThreadMonitor;

/**
 * 命名任务交给共享线程池（ThreadMonitor），以及命名的定时线程。
 */
public class ThreadPoolHelper {

    public static Future<?> submit(NamedTask task) {
        return ThreadMonitor.getExecutor().submit(task);
    }

    public static ScheduledExecutorService newScheduledExecutor(String name) {
        // Each call makes a new executor that the caller owns and must shut down. An empty name
        // becomes "scheduled".
        return Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, name.isEmpty() ? "scheduled" : name));
    }
}
