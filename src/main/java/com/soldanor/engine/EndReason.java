package com.soldanor.engine;

/**
 * Why a session's stream ended while the session goes on.
 */
public enum EndReason {
    /** A polling cycle ended. */
    POLL,
    /** The stream that created the session ended. */
    CREATE,
    /** The stream reached its content length. */
    LENGTH
}
