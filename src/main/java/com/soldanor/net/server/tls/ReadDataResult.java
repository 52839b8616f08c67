package com.soldanor.net.server.tls;

/**
 * The outcome of a read into a caller's buffer: whether the connection closed, whether the data
 * were taken in full as the last chunk, and the state of the connection.
 */
public class ReadDataResult {

    public final boolean closed;
    public final boolean lastChunk;
    public final ReadState state;

    ReadDataResult(boolean closed, boolean lastChunk, ReadState state) {
        this.closed = closed;
        this.lastChunk = lastChunk;
        this.state = state;
    }

    @Override
    public String toString() {
        return "closed=" + this.closed + ", lastChunk=" + this.lastChunk + (this.state == null ? "" : ", " + this.state);
    }
}
