package com.soldanor.logback_bridge;

/**
 * A log event as the bridge hands it on: when, at which level, from which logger and thread,
 * and its message.
 */
public class BridgeEvent {

    private final long timestamp;
    private final MyLevel level;
    private final String loggerName;
    private final String threadName;
    private final String message;

    public BridgeEvent(long timestamp, MyLevel level, String loggerName, String threadName, String message) {
        this.timestamp = timestamp;
        this.level = level;
        this.loggerName = loggerName;
        this.threadName = threadName;
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public MyLevel getLevel() {
        return level;
    }

    public String getLoggerName() {
        return loggerName;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getMessage() {
        return message;
    }
}
