package com.soldanor.net.server.tls;

import com.soldanor.io.socket.SocketTransport;
import com.soldanor.net.server.session.SessionOptions;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * A TLS socket as the transport of a session: it owns the buffers and the selection state of its {@link TlsChannel}.
 */
public class TlsTransport extends SocketTransport implements BufferAllocator, Debug {

    private final TlsChannel tls;
    private boolean paused;
    private int interestOps = 1;

    public TlsTransport(SocketChannel channel, InetAddress address, int port, SessionOptions options) throws IOException {
        super(channel);
        this.tls = TlsChannel.create(channel, address, port, options.needClientAuth, options.wantClientAuth,
            options.useSessionTickets, options.sslContext, this);
    }

    @Override
    public ByteBuffer allocateNetIn(int size) {
        return ByteBuffer.allocate(size);
    }

    @Override
    public ByteBuffer allocateNetOut(int size) {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.flip();
        return buffer;
    }

    @Override
    public ByteBuffer allocateAppIn(int size) {
        return ByteBuffer.allocate(size);
    }

    @Override
    public ByteBuffer resizeAppIn(ByteBuffer buffer, int size) {
        return resize(buffer, size);
    }

    @Override
    public ByteBuffer resizeNetIn(ByteBuffer buffer, int size) {
        return resize(buffer, size);
    }

    /** The output buffer is resized while it is empty. */
    @Override
    public ByteBuffer resizeNetOut(ByteBuffer buffer, int size) {
        return ByteBuffer.allocate(size);
    }

    /** Copies a buffer being filled into a new one of the given size. */
    private static ByteBuffer resize(ByteBuffer buffer, int size) {
        ByteBuffer larger = ByteBuffer.allocate(size);
        buffer.flip();
        larger.put(buffer);
        return larger;
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public int getInterestOps() {
        return this.interestOps;
    }

    @Override
    public void setInterestOps(int operations) {
        this.interestOps = operations;
    }
}
