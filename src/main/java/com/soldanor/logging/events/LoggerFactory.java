package com.soldanor.logging.events;

import com.soldanor.init.Logger;

/**
 * Makes the loggers of the sessions of one category.
 */
public class LoggerFactory {

    private final Logger category;

    LoggerFactory(Logger category) {
        this.category = category;
    }

    /** The logger of a session, opened from the request whose logger context is given. */
    public SessionLogger createLogger(String id, LogContext external) {
        return new SessionLogger(category.bind(id));
    }
}
