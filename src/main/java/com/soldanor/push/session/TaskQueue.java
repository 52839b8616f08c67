/*
 * Fixed-size table of Runnable slots, one per concurrency position, sharing one Dispatcher built
 * from the host. getSlot returns TaskOwner objects bound to this queue and a position. Package
 * code fills the slots through getTasks. isReady reports whether every slot is filled, and runAll
 * runs them in order. Both methods lock on the queue.
 */
package com.soldanor.push.session;

import com.soldanor.init.GuardUtil;
import com.soldanor.push.SessionHost;
import com.soldanor.session.control.LogSink;
import com.soldanor.session.control.SlotPool;

public class TaskQueue implements SlotPool
{
    private final Dispatcher dispatcher;
    private Runnable[] tasks;

    public TaskQueue(SessionHost host, int maxConcurrency) {
        this.dispatcher = new Dispatcher(host);
        this.tasks = new Runnable[maxConcurrency];
    }

    @Override
    public synchronized void runAll() {
        GuardUtil[] pool = getPool();
        int i = 0;
        for(;;) {
            if(i >= this.tasks.length) break;
            // A null slot throws NullPointerException here, so call runAll only after isReady
            // returns true.
            this.tasks[i].run();
            if(pool == null) break;
            ++i;
        }
    }

    @Override
    public LogSink getSlot(final int pos) {
        return new TaskOwner(this, pos);
    }

    @Override
    public synchronized boolean isReady() {
        GuardUtil[] pool = getPool();
        int i = 0;

        for(;;) {
            if(i >= this.tasks.length) break;
            if(this.tasks[i] == null) return(false);
            if(pool == null) break;
            ++i;
        }
        return(true);
    }
    
    static {
        // Installs a four-element pool at class load unless one was set first, so the loops above
        // continue past slot 0.
        if(TaskQueue.getPool() == null) {
            setPool(new GuardUtil[4]);
        }
    }
    
    static Runnable[] getTasks(TaskQueue taskQueue) {
        return taskQueue.tasks;
    }

    static Dispatcher getDispatcher(TaskQueue taskQueue) {
        return taskQueue.dispatcher;
    }

    public static void setPool(GuardUtil[] pool) {
        TaskQueue.pool = pool;
    }

    public static GuardUtil[] getPool() {
        return pool;
    }
    
    private static GuardUtil[] pool;
}
