package com.soldanor.core.scheduling;

/**
 * Makes the thread pools of the listeners.
 */
public class ThreadPoolFactory {

    private static final ThreadPoolFactory instance = new ThreadPoolFactory();

    public static ThreadPoolFactory getInstance() {
        return instance;
    }

    public ThreadPool newPool() {
        return new ThreadPool();
    }
}
