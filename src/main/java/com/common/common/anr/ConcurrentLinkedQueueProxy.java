/*
 * Wraps an existing queue. add and remove go to the wrapped queue, while poll returns null and
 * isEmpty returns true, so code that drains the proxy finds nothing and never waits on queued
 * finishers.
 */
package com.common.common.anr;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 代理 Android O 以前 QueuedWork 的 finisher 队列：添加和移除交给原队列，等待时取不到 finisher，不再阻塞。
 */
public class ConcurrentLinkedQueueProxy<E> extends ConcurrentLinkedQueue<E> {
    private final ConcurrentLinkedQueue<E> target;

    public ConcurrentLinkedQueueProxy(ConcurrentLinkedQueue<E> target) {
        this.target = target;
    }

    @Override
    public boolean add(E e) {
        return target.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return target.remove(o);
    }

    @Override
    public E poll() {
        // Always null, so a drain loop over the proxy ends at once while the wrapped queue keeps
        // its elements.
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
