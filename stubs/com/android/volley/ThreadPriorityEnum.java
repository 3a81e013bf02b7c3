// Stand-in for the maker's fork of Volley: the priority of a queue's worker threads.
package com.android.volley;

public enum ThreadPriorityEnum {
    SLIGHT_HIGH(Thread.NORM_PRIORITY + 1);

    public final int threadPriority;

    ThreadPriorityEnum(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
