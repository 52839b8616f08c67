package com.soldanor.scheduling;

import com.soldanor.init.Logger;

/**
 * Holds the logger that the task bases report a failed task to.
 */
final class LOG {

    static final Logger logger = Logger.getLogger(LOG.class.getPackage().getName());

    private LOG() {
    }
}
