/*
 * Runnable that, when run, passes its stored Job to Dispatcher.dispatch along with the owning
 * Dispatcher.
 */
package com.soldanor.buffer;

class CallbackTask implements Runnable
{
    final Dispatcher owner;
    final Job task;
    
    CallbackTask(final Dispatcher owner, final Job task) {
        this.owner = owner;
        this.task = task;
    }
    
    @Override
    public void run() {
        Dispatcher.dispatch(this.owner, this.task);
    }
}
