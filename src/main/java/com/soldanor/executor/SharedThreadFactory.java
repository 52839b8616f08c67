package com.soldanor.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the daemon thread of the executor that all pools share.
 */
class SharedThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable work) {
        Thread thread = Executors.defaultThreadFactory().newThread(work);
        thread.setDaemon(true);
        return thread;
    }
}
