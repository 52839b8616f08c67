/*
 * Wraps a ConcurrentLinkedQueue with an atomic count so size() is a single read. The count rises
 * before each add and falls only when poll returns an element, so a concurrent reader may briefly
 * see it ahead of the queue.
 */
package com.soldanor.executor;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

final class CountingQueue<Node> {

    private ConcurrentLinkedQueue<Node> queue = new ConcurrentLinkedQueue<Node>();
    // 元素计数
    private final AtomicInteger size = new AtomicInteger(0);

    private CountingQueue() {
    }

    public void enqueue(Node e) {
        size.incrementAndGet();
        queue.add(e);
    }

    // 返回队列头部结点，不移除
    public Node peekHead() {
        return queue.peek();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public Node dequeue() {
        Node e = queue.poll();
        if (e != null) size.decrementAndGet();
        return e;
    }

    public int size() {
        return size.get();
    }

}
