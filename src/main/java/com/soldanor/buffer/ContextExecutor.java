/*
 * An Executor that does not run commands itself. Each command is wrapped in a ContextRunnable that
 * receives this executor, and through it the holder, log and class loader, and the wrapper is then
 * handed to log.post.
 */
package com.soldanor.buffer;

import com.soldanor.scheduling.Log;

import java.util.concurrent.Executor;

class ContextExecutor implements Executor {

    final EmptyHolder holder;
    final Log log;
    final ClassLoader loader;

    ContextExecutor(EmptyHolder holder, Log log, ClassLoader loader) {
        this.holder = holder;
        this.log = log;
        this.loader = loader;
    }

    @Override
    public void execute(Runnable command) {
        Runnable guard = new ContextRunnable(this, command);
        log.post(guard);
    }
}
