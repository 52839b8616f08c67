/*
 * Builds read results, data-read results, write results and read states. The public static methods
 * stand in for the package-private constructors of those classes, so code outside this package can
 * create them.
 */
package com.soldanor.net.server.tls;

import com.soldanor.net.server.PooledBuffer;

/**
 * Makes the results of the reads and writes of a connection.
 */
public final class ResultFactory {

    private ResultFactory() {
    }

    public static ReadResult ofRead(PooledBuffer buffer, ReadState state) {
        return new ReadResult(buffer, state);
    }

    public static ReadDataResult ofData(boolean closed, boolean lastChunk, ReadState state) {
        return new ReadDataResult(closed, lastChunk, state);
    }

    /**
     * Each flag goes through unchanged and in the same order: complete, counted, payload, closing.
     * The TLS transport's write sets only the first one.
     */
    public static WriteResult ofWrite(boolean complete, boolean count, boolean payload, boolean closing) {
        return new WriteResult(complete, count, payload, closing);
    }

    public static ReadState readState(boolean closed, boolean handshakeDone, boolean needsWrite, boolean needsTask) {
        return new ReadState(closed, handshakeDone, needsWrite, needsTask);
    }
}
