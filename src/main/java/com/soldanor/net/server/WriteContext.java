package com.soldanor.net.server;

/**
 * A write on a connection in progress.
 */
public interface WriteContext {

    /** Gives the write up. */
    void abort();
}
