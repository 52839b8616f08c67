/*
 * Base for sinks that write output to a ServerConnection. It holds the connection, a compression
 * flag, a Logger bound to the connection's config and a closed flag. Subclasses define writing,
 * size reporting, window and limit changes, and flow control. Sending, request submission and
 * flushing go directly to the connection. The static initializer must set CODEC before any
 * constructor runs, since each constructor binds it.
 */
package com.soldanor.session.control2;

import com.soldanor.net.server.ConnectionConfig;
import com.soldanor.net.server.ConnectionOptions;
import com.soldanor.net.server.RequestListener;
import com.soldanor.net.server.ServerConnection;
import com.soldanor.net.server.PendingRequest;
import com.soldanor.net.server.WriteContext;
import com.soldanor.init.Logger;
import com.soldanor.core.buffer.SerializedValue;
import com.soldanor.buffer.ByteBuilder;

public abstract class SinkBase {

    /**
     * Read once at class load from the connection settings.
     */
    public static final boolean DEBUG = ConnectionConfig.Settings.DEBUG;

    private static final Logger CODEC;

    /**
     * Per-sink logger from binding the shared CODEC to this connection's config.
     */
    protected final Logger encoder;

    public final boolean compressed;

    public final ServerConnection connection;

    /**
     * Set by close and never cleared; close does not touch the connection.
     */
    private boolean closed = false;

    protected SinkBase(ServerConnection conn,
                       boolean compressed) {
        this.connection = conn;
        this.compressed = compressed;
        this.encoder = CODEC.bind(conn.getConfig());
    }

    public void close() {
        this.closed = true;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public abstract void writeValue(SerializedValue val);

    public abstract void writeBuffer(ByteBuilder buffer);

    public abstract void writeString(String text);

    public abstract boolean sendIf(boolean canWrite,
                                   WriteContext baseCtx,
                                   RequestListener listener);

    /**
     * Sends with no canWrite check, unlike sendIf.
     */
    public boolean sendTo(WriteContext baseCtx,
                          RequestListener listener) {
        return this.connection.send(baseCtx, listener);
    }

    /**
     * Returns the connection's submit result; RequestProcessor releases the listener back to its
     * pool when this is false.
     */
    public boolean commit(PendingRequest req,
                          RequestListener listener) {
        return this.connection.submit(req, listener);
    }

    public void flushStream() {
        this.connection.flush();
    }

    public abstract long getTotalBytes();

    public abstract long getBufferedLength();

    public abstract long getBufferedBytes();

    public ConnectionOptions getConfig() {
        return this.connection.getConfig();
    }

    public abstract long adjustWindow(long val);

    public abstract long adjustLimit(long val);

    public abstract boolean isBuffered();

    public abstract boolean isEmpty();

    public abstract void pause();

    public abstract void resume();

    public abstract void finish();

    public abstract void reset();

    private static final String CODEC_NAME;
    static {
        char[] chars = ("").toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 90;
                    break;
                case 4:
                    key = 43;
                    break;
                case 5:
                    key = 54;
                    break;
                default:
                    key = 33;
                    break;
            }
            // Each character is XOR-ed with 29 and a key that repeats every seven positions.
            chars[pos] ^= 29 ^ key;
        }
        CODEC_NAME = new String(chars).intern();
        // The lookup must follow the name's assignment in this block, or it would receive null.
        CODEC = Logger.lookup(CODEC_NAME);
    }
}
