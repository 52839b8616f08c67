package com.soldanor.buffer;

/**
 * Runs the jobs handed to it, one at a time.
 */
class Dispatcher {

    private synchronized void run(Job job) {
        job.execute();
    }

    static void dispatch(Dispatcher dispatcher, Job job) {
        dispatcher.run(job);
    }
}
