package com.soldanor.io;

import com.soldanor.init.Logger;

/**
 * Reports the start of a listener's worker threads.
 */
public class Monitor {

    private final Logger logger;

    public Monitor(Logger logger) {
        this.logger = logger;
    }

    public void started(String name, int count) {
        this.logger.info(name + ": " + count + " worker threads started");
    }
}
