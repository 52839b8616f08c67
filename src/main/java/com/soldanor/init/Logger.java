package com.soldanor.init;

import java.util.function.Supplier;

import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;

/**
 * The server's logger: a named category written through SLF4J, which can be bound to a context
 * (a connection, a request) that each of its messages carries. The callers reach its factories
 * and its level checks under several names.
 */
public class Logger {

    private final org.slf4j.Logger target;
    private final String context;

    private Logger(org.slf4j.Logger target, String context) {
        this.target = target;
        this.context = context;
    }

    /** Returns the logger of a category; an empty or missing name stands for the root category. */
    public static Logger forName(String name) {
        return new Logger(LoggerFactory.getLogger(name == null || name.isEmpty()
                ? org.slf4j.Logger.ROOT_LOGGER_NAME : name), null);
    }

    public static Logger getLogger(String name) {
        return forName(name);
    }

    public static Logger get(String name) {
        return forName(name);
    }

    public static Logger lookup(String name) {
        return forName(name);
    }

    public static Logger getCategory(String name) {
        return forName(name);
    }

    public static Logger getFactory(String name) {
        return forName(name);
    }

    /** Returns the logger of a category named in parts, joined with dots; empty parts are left out. */
    public static Logger create(String category, String subcategory, String name) {
        StringBuilder full = new StringBuilder();
        for (String part : new String[] {category, subcategory, name}) {
            if (part != null && !part.isEmpty()) {
                full.append(full.length() == 0 ? "" : ".").append(part);
            }
        }
        return forName(full.toString());
    }

    public static Logger of(String category, String subcategory, String name) {
        return create(category, subcategory, name);
    }

    public static Logger getLogger(String category, String subcategory, String name) {
        return create(category, subcategory, name);
    }

    /** Logs a message at a level on the given logger, with the object (a socket, a description) it is about. */
    public static void log(Logger logger, LogLevel level, String message, Object subject) {
        logger.log(level, message, subject, null);
    }

    public static void logAt(Logger logger, LogLevel level, String message, Object subject) {
        logger.log(level, message, subject, null);
    }

    public static void logFor(Logger logger, LogLevel level, String message, Object subject) {
        logger.log(level, message, subject, null);
    }

    /** Returns a logger of this category bound to the context of the given one (a connection's, a request's). */
    public Logger derive(Logger bound) {
        return new Logger(target, bound == null ? context : bound.context);
    }

    /** Returns a logger of this category bound to a connection: its socket and, when known, its endpoint. */
    public Logger createLog(Object socket, Object endpoint, Object config) {
        return new Logger(target, endpoint == null ? String.valueOf(socket) : socket + " " + endpoint);
    }

    /** Returns a logger of this category whose messages carry the description of the given request. */
    public Logger getLogger(Object request) {
        return new Logger(target, String.valueOf(request));
    }

    public Logger bind(Object subject) {
        return new Logger(target, String.valueOf(subject));
    }

    public Logger getLog() {
        return this;
    }

    public boolean isEnabled(LogLevel level) {
        return target.isEnabledForLevel(toSlf4j(level));
    }

    public boolean isTraceEnabled() {
        return target.isTraceEnabled();
    }

    public boolean isDebugEnabled() {
        return target.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return target.isInfoEnabled();
    }

    public boolean isWarnEnabled() {
        return target.isWarnEnabled();
    }

    /** Tells whether this logger writes anything at all. */
    public boolean isEnabled() {
        return target.isErrorEnabled();
    }

    /** Tells whether {@link #log(String)}, {@link #detail}, {@link #report} messages are written (debug level). */
    public boolean isLogEnabled() {
        return target.isDebugEnabled();
    }

    public boolean isDetailEnabled() {
        return target.isDebugEnabled();
    }

    public boolean isActive() {
        return target.isDebugEnabled();
    }

    public boolean isSuppressed() {
        return !target.isDebugEnabled();
    }

    /** Tells whether the info messages of this logger are left out. */
    public boolean isMuted() {
        return !target.isInfoEnabled();
    }

    public void trace(String message) {
        write(LogLevel.TRACE, message, null);
    }

    public void debug(String message) {
        write(LogLevel.DEBUG, message, null);
    }

    public void debug(String message, Throwable cause) {
        write(LogLevel.DEBUG, message, cause);
    }

    public void info(String message) {
        write(LogLevel.INFO, message, null);
    }

    public void infoWithCause(String message, Throwable cause) {
        write(LogLevel.INFO, message, cause);
    }

    public void fine(String message) {
        write(LogLevel.DEBUG, message, null);
    }

    public void warn(String message) {
        write(LogLevel.WARN, message, null);
    }

    public void warn(String message, Throwable cause) {
        write(LogLevel.WARN, message, cause);
    }

    public void error(String message) {
        write(LogLevel.ERROR, message, null);
    }

    public void error(String message, Throwable cause) {
        write(LogLevel.ERROR, message, cause);
    }

    public void severe(String message, Throwable cause) {
        write(LogLevel.ERROR, message, cause);
    }

    public void fatal(String message, Throwable cause) {
        write(LogLevel.FATAL, message, cause);
    }

    public void reportFailure(String message, Throwable cause) {
        write(LogLevel.ERROR, message, cause);
    }

    public void traceFailure(String message, Throwable cause) {
        write(LogLevel.DEBUG, message, cause);
    }

    public void log(String message) {
        write(LogLevel.DEBUG, message, null);
    }

    public void detail(String message) {
        write(LogLevel.DEBUG, message, null);
    }

    public void report(String message) {
        write(LogLevel.DEBUG, message, null);
    }

    public void report(String message, Throwable cause) {
        write(LogLevel.DEBUG, message, cause);
    }

    public void logException(String message, Throwable cause) {
        write(LogLevel.DEBUG, message, cause);
    }

    /** Logs a message at a level, with the socket and the further detail it is about (either may be null). */
    public void log(LogLevel level, String message, Object socket, Object detail) {
        logFailure(level, message, null, socket, detail);
    }

    public void logMessage(LogLevel level, String message, Object socket, Object detail) {
        logFailure(level, message, null, socket, detail);
    }

    public void logFailure(LogLevel level, String message, Throwable cause, Object socket, Object detail) {
        if (isEnabled(level)) {
            write(level, message + (socket == null ? "" : " " + socket) + (detail == null ? "" : " " + detail), cause);
        }
    }

    /** Logs a message at a level with a detail that is worked out only when the level is enabled. */
    public void log(LogLevel level, String message, Supplier<?> detail) {
        if (isEnabled(level)) {
            write(level, message + " " + detail.get(), null);
        }
    }

    private void write(LogLevel level, String message, Throwable cause) {
        target.atLevel(toSlf4j(level)).setCause(cause).log(context == null ? message : context + " " + message);
    }

    private static Level toSlf4j(LogLevel level) {
        return level == LogLevel.FATAL ? Level.ERROR : Level.valueOf(level.name());
    }
}
