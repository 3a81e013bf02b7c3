/*
 * Schedules work and signals a listener when it completes.
 */
package app.task;

public interface TaskScheduler {
    void schedule(CompletionListener listener);

    interface CompletionListener {
        void onComplete();
    }
}
