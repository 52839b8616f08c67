package com.soldanor.buffer;

import com.soldanor.core.pool.ObjectPool;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * A named pool of byte arrays. It keeps at most {@code size} arrays and at most {@code limit}
 * bytes, but always up to {@code reserve} arrays.
 */
public class BufferPool extends ObjectPool<byte[]> {

    private final String name;
    private final int size;
    private final int reserve;
    private final long limit;
    private final ArrayDeque<byte[]> free = new ArrayDeque<>();
    private long pooledBytes;
    private static final Codec CODEC = new Codec();

    public BufferPool(String name, int size, int reserve, long limit) {
        this.name = name;
        this.size = size;
        this.reserve = reserve;
        this.limit = limit;
    }

    @Override
    public synchronized byte[] acquire(int length) {
        for (Iterator<byte[]> it = free.iterator(); it.hasNext();) {
            byte[] buffer = it.next();
            if (buffer.length >= length) {
                it.remove();
                pooledBytes -= buffer.length;
                return buffer;
            }
        }
        return new byte[length];
    }

    @Override
    public synchronized void release(byte[] buffer, boolean reuse) {
        if (!reuse || buffer.length == 0) {
            return;
        }
        if (free.size() < reserve || (free.size() < size && pooledBytes + buffer.length <= limit)) {
            free.push(buffer);
            pooledBytes += buffer.length;
        }
    }

    /** The codec that text written into this pool's buffers is escaped with. */
    public Codec getCodec() {
        return CODEC;
    }

    @Override
    public String toString() {
        return name;
    }
}
