package com.soldanor.net.server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A byte buffer taken from a pool of one kind (0 input, 1 output, 4 scratch), owned by one reader
 * or writer at a time and given back to its pool when released. Its callers name its members in
 * two vocabularies.
 */
public class PooledBuffer {

    private static final int KINDS = 5;
    private static final int POOL_LIMIT = 64;

    @SuppressWarnings("unchecked")
    private static final Queue<ByteBuffer>[] pools = new Queue[KINDS];

    static {
        for (int i = 0; i < KINDS; i++) {
            pools[i] = new ConcurrentLinkedQueue<>();
        }
    }

    private final int pool;
    private ByteBuffer buffer;
    private boolean owned;
    private boolean releaseRequested;
    private boolean sent;

    private PooledBuffer(int pool, ByteBuffer buffer) {
        this.pool = pool;
        this.buffer = buffer;
    }

    /** Takes an empty buffer of at least the given size from the pool of the given kind. */
    public static PooledBuffer acquire(int size, int pool) throws IOException {
        return new PooledBuffer(pool, take(size, pool));
    }

    public static PooledBuffer allocate(int size, int pool) throws IOException {
        return acquire(size, pool);
    }

    private static ByteBuffer take(int size, int pool) throws IOException {
        ByteBuffer found = pools[pool].poll();
        if (found == null || found.capacity() < size) {
            try {
                found = ByteBuffer.allocate(size);
            } catch (OutOfMemoryError e) {
                throw new IOException("No memory for a buffer of " + size + " bytes", e);
            }
        }
        found.clear();
        found.flip();
        return found;
    }

    public ByteBuffer buffer() {
        return this.buffer;
    }

    public ByteBuffer byteBuffer() {
        return this.buffer;
    }

    /** Marks the buffer as taken by a reader or writer; when given up, a release asked meanwhile is done. */
    public void setOwned(boolean owned) {
        this.owned = owned;
        if (!owned && this.releaseRequested) {
            release();
        }
    }

    public void setInUse(boolean inUse) {
        setOwned(inUse);
    }

    public boolean isOwned() {
        return this.owned;
    }

    public boolean isReleased() {
        return this.buffer == null;
    }

    /** Asks for the buffer to be released as soon as its owner gives it up. */
    public void markForRelease() {
        this.releaseRequested = true;
    }

    public boolean isSent() {
        return this.sent;
    }

    public void markSent() {
        this.sent = true;
    }

    /** Empties the buffer. */
    public void reset() {
        if (this.buffer != null) {
            this.buffer.clear();
            this.buffer.flip();
        }
    }

    public void clear() {
        if (this.buffer != null) {
            this.buffer.clear();
        }
    }

    /** Gives the backing buffer back to its pool. */
    public void release() {
        ByteBuffer old = this.buffer;
        this.buffer = null;
        this.owned = false;
        this.releaseRequested = false;
        this.sent = false;
        if (old != null && pools[this.pool].size() < POOL_LIMIT) {
            pools[this.pool].offer(old);
        }
    }

    /** Takes a new empty backing buffer if this one has been released, so that a kept buffer can be used again. */
    public void refresh() {
        if (this.buffer == null) {
            ByteBuffer found = pools[this.pool].poll();
            this.buffer = found != null ? found : ByteBuffer.allocate(0);
            this.buffer.clear();
            this.buffer.flip();
        }
    }

    /** Makes room for at least the given size, keeping the content, position and limit. */
    public void prepare(int size, int pool) throws IOException {
        refresh();
        if (this.buffer.capacity() < size) {
            int limit = this.buffer.limit();
            grow(size, pool);
            this.buffer.limit(limit);
        }
    }

    public void setLength(int size, int pool) throws IOException {
        prepare(size, pool);
    }

    /** Makes room for at least the given size while the buffer is being filled, keeping its content. */
    public void enlarge(int size, int pool) throws IOException {
        refresh();
        if (this.buffer.capacity() < size) {
            grow(size, pool);
        }
    }

    private void grow(int size, int pool) throws IOException {
        ByteBuffer old = this.buffer;
        ByteBuffer larger = take(size, pool);
        larger.clear();
        old.flip();
        int position = old.limit();
        old.limit(old.capacity());
        larger.put(old);
        larger.position(position);
        this.buffer = larger;
    }
}
