package com.soldanor.common;

import com.soldanor.init.Logger;

/**
 * The timing of one operation, from its start until {@link #end()}, which logs it at debug level.
 */
public class Measurement {

    private final Logger log;
    private final String operation;
    private final long start = System.nanoTime();

    Measurement(String category, String operation) {
        this.log = Logger.getLogger(category);
        this.operation = operation;
    }

    /** Ends the measurement and returns its length in microseconds. */
    public long end() {
        long micros = (System.nanoTime() - start) / 1000;
        if (log.isDebugEnabled()) {
            log.debug(operation + ": " + micros + " us");
        }
        return micros;
    }
}
