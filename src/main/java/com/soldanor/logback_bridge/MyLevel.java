package com.soldanor.logback_bridge;

/**
 * The levels of the log events that the bridge hands on.
 */
public enum MyLevel {
    TRACE, DEBUG, INFO, WARN, ERROR
}
