/*
 * Runs a sync task on the shared pool in a loop until it succeeds or MAX_RUNS attempts have run,
 * pausing retryDelayMillis between attempts and reporting through a Callback. A generation counter
 * ties each loop to the start that launched it. reset bumps the counter, so an older loop stops
 * and drops its result. setCallback must be called before start, because runSync calls the
 * callback directly.
 */
package app.onlineconfig;

import app.thread.NamedTask;
import app.thread.ThreadPoolHelper;

import java.util.concurrent.Callable;

/**
 * 在后台线程执行同步：失败时稍后重试，直到成功或用完次数。
 */
public class SyncRunner {
    static final int MAX_RUNS = 3;
    static long retryDelayMillis = 2000;

    public interface Callback {
        void onStart();

        void onSuccess(SyncResult result);

        void onFailure();

        void onRetry(int runCount);
    }

    private final Callable<SyncResult> task;
    private Callback callback;
    private volatile boolean running;
    private volatile int runCount;
    /**
     * Bumped by reset. A loop whose captured value no longer matches quits without calling back.
     */
    private volatile int generation;

    public SyncRunner(Callable<SyncResult> task) {
        this.task = task;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    public int getRunCount() {
        return runCount;
    }

    /** 结束当前的同步（其结果不再通知），次数清零。 */
    public synchronized void reset() {
        generation++;
        running = false;
        runCount = 0;
    }

    /**
     * A start while a run is active is ignored. runCount is zeroed only by reset, so call reset
     * first to get a full set of attempts.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        final int current = generation;
        ThreadPoolHelper.submit(new NamedTask("online_config_sync") {
            @Override
            public void execute() {
                runSync(current);
            }
        });
    }

    private void runSync(int current) {
        callback.onStart();
        while (current == generation) {
            runCount++;
            SyncResult result;
            try {
                result = task.call();
            } catch (Exception e) {
                Logger.debug("" + e);
                result = new SyncResult(false, false);
            }
            // Checked again after the call, because reset may happen while the task runs, and a
            // stale result must not be reported.
            if (current != generation) {
                return;
            }
            // A null result, or an exception mapped to a failed result, counts as one failed
            // attempt.
            if (result != null && result.success) {
                running = false;
                callback.onSuccess(result);
                return;
            }
            // With MAX_RUNS of 3 and every attempt failing, run 1 calls onRetry(1), run 2 calls
            // onRetry(2) and run 3 calls onFailure: three calls with two pauses.
            if (runCount >= MAX_RUNS) {
                running = false;
                callback.onFailure();
                return;
            }
            callback.onRetry(runCount);
            try {
                Thread.sleep(retryDelayMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
