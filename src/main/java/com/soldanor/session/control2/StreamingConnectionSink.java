package com.soldanor.session.control2;

import com.soldanor.buffer.ByteBuilder;
import com.soldanor.core.SizeUnits;
import com.soldanor.net.server.RequestListener;
import com.soldanor.net.server.ServerConnection;
import com.soldanor.net.server.WriteContext;

/**
 * The sink of a streaming session over a connection: what is written is held in a buffer, and each send hands
 * it to the connection as one write.
 */
public class StreamingConnectionSink extends CountingBufferedSink {

    private ByteBuilder buffer;
    private long window;
    private long limit;

    public StreamingConnectionSink(ServerConnection connection, boolean compressed, long bufferSize) {
        super(connection, compressed, bufferSize);
    }

    @Override
    public boolean hasPendingWrite() {
        return buffer != null && !buffer.isEmpty();
    }

    @Override
    protected ByteBuilder getBuffer() {
        return buffer;
    }

    @Override
    protected void setBuffer(ByteBuilder bb) {
        buffer = bb;
    }

    @Override
    public long getBufferedLength() {
        return SizeUnits.toLength(buffer == null ? 0 : buffer.size());
    }

    /** Hands what the sink holds to the connection, unless the write may not go on; the sink is then empty. */
    @Override
    public boolean sendIf(boolean canWrite, WriteContext baseCtx, RequestListener listener) {
        if (!canWrite) {
            baseCtx.abort();
            return false;
        }
        byte[] data = buffer == null ? new byte[0] : buffer.toByteArray();
        reset();
        return sendTo(connection.prepare(data, data.length), listener);
    }

    /** Moves the stream's window by the given bytes; returns the new window. */
    @Override
    public long adjustWindow(long val) {
        window += val;
        return window;
    }

    /** Moves the stream's length limit by the given bytes; returns the new limit. */
    @Override
    public long adjustLimit(long val) {
        limit += val;
        return limit;
    }

    @Override
    public boolean isEmpty() {
        return !hasPendingWrite();
    }
}
