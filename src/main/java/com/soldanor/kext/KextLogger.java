package com.soldanor.kext;

import com.soldanor.init.Logger;

/**
 * The server logger as it is handed to an extension.
 */
public class KextLogger {

    private final Logger logger;

    KextLogger(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }
}
