package com.soldanor.init;

/**
 * The levels a message is logged at, from the finest to the most severe; FATAL is logged as an error.
 */
public enum LogLevel {
    TRACE, DEBUG, INFO, WARN, ERROR, FATAL
}
