package com.soldanor.session.control2;

import com.soldanor.net.server.RequestListener;
import com.soldanor.net.server.ServerConnection;
import com.soldanor.net.server.WriteContext;

/**
 * The sink of a polling session over a connection: what is written is kept until the poll's response is sent,
 * whole, as one write on the connection.
 */
public class PollingConnectionSink extends BufferedSink {

    private long sent;
    private long window;
    private long limit;

    public PollingConnectionSink(ServerConnection connection, boolean compressed, long bufferSize) {
        super(connection, compressed, bufferSize);
    }

    /** The bytes sent so far and those kept to send. */
    @Override
    public long getTotalBytes() {
        return sent + getBufferedBytes();
    }

    /** Moves the response's window by the given bytes; returns the new window. */
    @Override
    public long adjustWindow(long val) {
        window += val;
        return window;
    }

    /** Moves the response's length limit by the given bytes; returns the new limit. */
    @Override
    public long adjustLimit(long val) {
        limit += val;
        return limit;
    }

    /** Hands what the sink keeps to the connection; the sink is then empty. */
    @Override
    protected boolean writeTo(WriteContext baseCtx, RequestListener listener) {
        allocateBuffer();
        byte[] data = buffer.toByteArray();
        sent += data.length;
        reset();
        return sendTo(connection.prepare(data, data.length), listener);
    }
}
