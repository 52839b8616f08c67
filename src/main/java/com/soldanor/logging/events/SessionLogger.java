/*
 * Wraps one session's logger and forwards the debug check and the debug and info messages to it; a
 * session gets one through the factory of a named category, which binds the session's id.
 */
package com.soldanor.logging.events;

import com.soldanor.init.Logger;

/**
 * The logger of one session, whose messages carry the session's id.
 */
public class SessionLogger {

    private final Logger logger;

    SessionLogger(Logger logger) {
        this.logger = logger;
    }

    public static LoggerFactory getFactory(String name) {
        return new LoggerFactory(Logger.forName(name));
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    /**
     * Each call makes a new context over the same logger.
     */
    public LogContext getContext() {
        return new LogContext(logger);
    }
}
