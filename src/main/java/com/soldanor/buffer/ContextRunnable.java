package com.soldanor.buffer;

/**
 * Runs a command with the class loader of its {@link ContextExecutor} as the thread's context
 * class loader, and puts the thread's own back afterwards.
 */
final class ContextRunnable implements Runnable {

    final ContextExecutor executor;
    final Runnable command;

    ContextRunnable(ContextExecutor executor, Runnable command) {
        this.executor = executor;
        this.command = command;
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(executor.loader);
        try {
            command.run();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
