/*
 * A Runnable base whose run renames the current thread to the task name while execute runs, so
 * pooled threads show which task they are doing.
 */
package app.thread;

/**
 * 带名字的后台任务：执行时线程以任务名命名。
 */
public abstract class NamedTask implements Runnable {
    private final String name;

    public NamedTask(String name) {
        this.name = name;
    }

    public abstract void execute();

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        String previous = thread.getName();
        thread.setName(name);
        try {
            execute();
        } finally {
            thread.setName(previous);
        }
    }
}
