package com.soldanor.logging.events;

import com.soldanor.init.Logger;

/**
 * The context that server events about a session are logged in: the session's logger.
 */
public class LogContext {

    final Logger logger;

    public LogContext(Logger logger) {
        this.logger = logger;
    }

    public static EventLogger getEventLogger(String name) {
        return new EventLogger(Logger.forName(name));
    }
}
