package com.soldanor.net.server;

import com.soldanor.net.nio.ByteCounter;
import com.soldanor.net.server.tls.ReadDataResult;
import com.soldanor.net.server.tls.ReadResult;
import com.soldanor.net.server.tls.WriteResult;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A connection that a {@link ConnectionHandler} reads from and writes to, plain or encrypted.
 */
public interface Channel {

    /** The number of bytes written so far. */
    int getSentCount();

    ReadDataResult readData(PooledBuffer buffer, boolean lastChunk, ByteCounter counter) throws IOException;

    String describe();

    boolean hasPendingWrite();

    boolean isTraceEnabled();

    PooledBuffer acquireBuffer(int size) throws IOException;

    boolean isBlocked();

    WriteResult write(ByteBuffer buffer, ByteCounter counter) throws IOException;

    void abortWrite();

    ReadResult read(ByteCounter counter, int size) throws IOException;
}
