package com.soldanor.kext;

import com.soldanor.init.Logger;

/**
 * Hands the server's loggers to an extension.
 */
public final class KextLoggingServices {

    private KextLoggingServices() {
    }

    public static KextLogger getLogger(Logger logger) {
        return new KextLogger(logger);
    }
}
