/*
 * The LinkedList version of the same wrapper: add and remove reach the wrapped list, and draining
 * the proxy finds nothing.
 */
package com.common.common.anr;

import java.util.LinkedList;

/**
 * 代理 QueuedWork 的 finisher 列表：添加和移除交给原列表，等待时取不到 finisher，不再阻塞。
 */
public class LinkedListProxy<E> extends LinkedList<E> {
    private final LinkedList<E> target;

    public LinkedListProxy(LinkedList<E> target) {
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
        // Returning null and reporting empty means whoever drains the proxy leaves the wrapped
        // list's finishers unrun.
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
