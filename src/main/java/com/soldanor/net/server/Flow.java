package com.soldanor.net.server;

/**
 * The flow control of a connection's output stream.
 */
public interface Flow {

    void suspend();

    /** Suspends the stream while its output is kept in a buffer. */
    void suspendBuffered();

    void resume();

    void end();
}
