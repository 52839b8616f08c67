/*
 * Writes go into a ByteBuilder that the subclass owns through getBuffer and setBuffer, created on
 * demand. Two running totals are kept: all bytes written, and the counted share. Every public
 * write adds its input size to both. addBytes lets subclasses record uncounted bytes. Pause,
 * resume and finish go straight to the connection's flow.
 */
package com.soldanor.session.control2;

import com.soldanor.net.server.RequestListener;
import com.soldanor.net.server.ServerConnection;
import com.soldanor.net.server.WriteContext;
import com.soldanor.core.buffer.SerializedValue;
import com.soldanor.buffer.ByteBuilder;
import com.soldanor.core.SizeUnits;

public abstract class CountingBufferedSink extends SinkBase {

    protected final int bufferSize;

    /**
     * Grows on every addBytes call and backs getTotalBytes.
     */
    private long bytesWritten;

    /**
     * Grows only for writes flagged as counted and backs getBufferedBytes.
     */
    private long countedBytes;

    public CountingBufferedSink(ServerConnection conn,
                                boolean compressed,
                                long limit) {
        super(conn, compressed);
        this.bufferSize = SizeUnits.toInt(limit);
        this.bytesWritten = 0;
        this.countedBytes = 0;
    }

    /**
     * Example: addBytes(10, true) then addBytes(4, false) leaves bytesWritten at 14 and
     * countedBytes at 10.
     */
    protected final void addBytes(int size, boolean counted) {
        this.bytesWritten += size;
        if (counted) {
            this.countedBytes += size;
        }
    }

    public abstract boolean hasPendingWrite();

    protected abstract ByteBuilder getBuffer();

    protected abstract void setBuffer(ByteBuilder bb);

    protected void ensureBuffer() {
        ByteBuilder b = this.getBuffer();
        if (b == null) {
            this.setBuffer(new ByteBuilder(this.bufferSize, true));
        }
    }

    @Override
    public final void writeValue(SerializedValue value) {
        this.ensureBuffer();
        this.getBuffer().writeSerialized(value);
        // Sizes come from the input, not from how much the builder grew: the value's length here,
        // the source buffer's size and the string's char count below.
        this.addBytes(value.length(), true);
    }

    @Override
    public final void writeBuffer(ByteBuilder buffer) {
        this.ensureBuffer();
        this.getBuffer().writeBuffer(buffer);
        this.addBytes(buffer.size(), true);

    }

    @Override
    public final void writeString(String text) {
        this.ensureBuffer();
        this.getBuffer().writeAscii(text);
        this.addBytes(text.length(), true);
    }

    /**
     * This value only accounts for contents produced, <em>not</em> for what was
     * queued to the network.
     */
    @Override
    public final long getTotalBytes() {
        // With assertions enabled, a pending write must mean the sink reports it is not empty.
        if (this.hasPendingWrite()) {
            assert !this.isEmpty();
        }

        return SizeUnits.toLength(this.bytesWritten);
    }

    @Override
    public abstract long getBufferedLength();

    @Override
    public final long getBufferedBytes() {
        return SizeUnits.toByteCount(this.countedBytes);
    }

    @Override
    public abstract boolean sendIf(boolean canWrite,
                                   WriteContext baseCtx,
                                   RequestListener listener);

    @Override
    public abstract long adjustWindow(long val);

    @Override
    public abstract long adjustLimit(long val);

    @Override
    public final boolean isBuffered() {
        // Reports false here, while the lazily compacting sink reports true.
        return false;
    }

    @Override
    public abstract boolean isEmpty();

    @Override
    public void pause() {
        this.connection.getFlow().suspend();
    }

    @Override
    public void resume() {
        this.connection.getFlow().resume();
    }

    @Override
    public void finish() {
        this.connection.getFlow().end();
    }

    @Override
    public void reset() {
        // Only the buffer is cleared; both byte totals keep their values.
        if (this.getBuffer() != null) {
            this.getBuffer().release();
            this.setBuffer(null);
        }

    }
}
