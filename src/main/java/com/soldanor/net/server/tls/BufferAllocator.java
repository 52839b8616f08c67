package com.soldanor.net.server.tls;

import java.nio.ByteBuffer;

/**
 * Creates and resizes the network and application buffers of a {@link TlsChannel}.
 */
public interface BufferAllocator {

    ByteBuffer allocateNetIn(int size);

    ByteBuffer allocateNetOut(int size);

    ByteBuffer allocateAppIn(int size);

    ByteBuffer resizeAppIn(ByteBuffer buffer, int size);

    ByteBuffer resizeNetIn(ByteBuffer buffer, int size);

    ByteBuffer resizeNetOut(ByteBuffer buffer, int size);
}
