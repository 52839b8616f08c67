/*
 * Collects written output in a ByteBuilder that is created on the first write, and hands sending
 * to the subclass's writeTo. On resume, the builder's contents can be copied into a byte array and
 * the builder released. The next write then re-creates the builder and copies that array back in
 * before appending. When the caller reports it cannot write, the write context is aborted instead.
 */
package com.soldanor.session.control2;

import com.soldanor.net.server.RequestListener;
import com.soldanor.net.server.ServerConnection;
import com.soldanor.net.server.WriteContext;
import com.soldanor.core.buffer.SerializedValue;
import com.soldanor.buffer.ByteBuilder;
import com.soldanor.core.SizeUnits;

public abstract class BufferedSink extends SinkBase {

    /**
     * Capacity given to each new ByteBuilder, converted from the constructor's long limit by
     * SizeUnits.toInt.
     */
    protected final int bufferSize;

    protected ByteBuilder buffer;

    /**
     * Compacted contents: null before any compaction, a filled array while waiting to be restored,
     * and the EMPTY sentinel once restored or dropped.
     */
    private byte[] pending = null;

    public BufferedSink(ServerConnection connection,
                        boolean compressed,
                        long limit) {
        super(connection, compressed);
        this.bufferSize = SizeUnits.toInt(limit);
    }

    /**
     * A waiting compacted array is written first, so earlier output stays ahead of new writes,
     * then swapped for EMPTY so it is never copied twice.
     */
    protected void allocateBuffer() {
        if (this.buffer == null) {
            this.buffer = new ByteBuilder(this.bufferSize, true);
            if (this.pending != null && this.pending != EMPTY) {
                this.buffer.writeArray(this.pending);
                this.pending = EMPTY;
            }
        }
    }

    @Override
    public final void writeValue(SerializedValue value) {
        this.allocateBuffer();
        this.buffer.writeSerialized(value);
    }

    @Override
    public final void writeBuffer(ByteBuilder content) {
        this.allocateBuffer();
        this.buffer.writeBuffer(content);
    }

    @Override
    public final void writeString(String content) {
        this.allocateBuffer();
        this.buffer.writeAscii(content);
    }

    @Override
    public abstract long getTotalBytes();

    @Override
    public long getBufferedLength() {
        return SizeUnits.toLength(this.getBufferedBytes());
    }

    /**
     * While the builder is released, the waiting compacted array still counts, so the reported
     * size does not drop to zero across a compaction.
     */
    @Override
    public long getBufferedBytes() {
        if (this.buffer == null) {
            if (this.pending != null && this.pending != EMPTY) {
                return SizeUnits.toByteCount(this.pending.length);
            } else {
                return 0;
            }
        } else {
            return SizeUnits.toByteCount(this.buffer.size());
        }

    }

    @Override
    public boolean sendIf(boolean canWrite,
                          WriteContext baseCtx,
                          RequestListener listener) {
        // Nothing is sent and the buffer is left as it is; only the context is aborted.
        if (!canWrite) {
            baseCtx.abort();
            return false;
        } else {
            return this.writeTo(baseCtx, listener);
        }
    }

    @Override
    public abstract long adjustWindow(long val);

    @Override
    public abstract long adjustLimit(long val);

    protected abstract boolean writeTo(WriteContext baseCtx,
                                       RequestListener listener);

    @Override
    public final boolean isBuffered() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void pause() {
        this.connection.getFlow().suspendBuffered();
    }

    @Override
    public void resume() {
        if (DEBUG) {
            return;
        }
        if (this.buffer != null) {
            this.compactBuffer();
        }
    }

    /**
     * Moves the buffered contents to a byte array and releases the buffer.
     */
    protected void compactBuffer() {
        final int[] debugFlags = AbstractStreamHandler.getCodeTable();

        // Runs only while pending is still null, and this class never sets it back to null, so at
        // most one call compacts.
        if (this.pending == null) {
            if (this.buffer.size() > this.bufferSize) {
                this.pending = EMPTY;
                if (debugFlags != null) {
                    return;
                }
            }
            this.pending = this.buffer.toByteArray();
            this.buffer.release();
            this.buffer = null;
        }
    }

    @Override
    public void finish() {
        this.connection.getFlow().end();
    }

    /**
     * Only the builder is released; a waiting compacted array is kept and is restored by the next
     * write.
     */
    @Override
    public void reset() {
        if (this.buffer != null) {
            this.buffer.release();
            this.buffer = null;
        }
    }

    /**
     * Sentinel compared by identity, so an empty marker can be told apart from null, which means
     * nothing was ever compacted.
     */
    private static final byte[] EMPTY;
    static {
        EMPTY=new byte[0];
    }
}
