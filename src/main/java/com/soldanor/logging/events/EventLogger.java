package com.soldanor.logging.events;

import com.soldanor.init.LogLevel;
import com.soldanor.init.Logger;

/**
 * Logs server events in the context of the session they are about, or plainly through its
 * fallback when there is no such context.
 */
public class EventLogger {

    private final Logger target;

    EventLogger(Logger target) {
        this.target = target;
    }

    public void log(LogLevel level, String message, LogContext context) {
        target.derive(context.logger).log(level, message, null, null);
    }

    public Logger getFallback() {
        return target;
    }
}
