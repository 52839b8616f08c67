package com.soldanor.adapter.collections;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A thread-safe queue of objects.
 */
public class ObjectQueue extends ConcurrentLinkedQueue<Object> {

    private static final long serialVersionUID = 1L;
}
