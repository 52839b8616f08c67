package com.soldanor.net.server.tls;

import com.soldanor.net.server.PooledBuffer;

/**
 * The outcome of a read: the buffer holding the data read, and the state of the connection.
 */
public class ReadResult {

    public final PooledBuffer buffer;
    public final ReadState state;

    ReadResult(PooledBuffer buffer, ReadState state) {
        this.buffer = buffer;
        this.state = state;
    }
}
