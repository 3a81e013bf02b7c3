// Stand-in for the maker's fork of Volley: how many worker threads a queue has.
package com.android.volley;

public class RequestQueueConfig {
    private int threadPoolSize = 4;

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }
}
