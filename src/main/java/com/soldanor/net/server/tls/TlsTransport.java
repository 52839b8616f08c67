package com.soldanor.net.server.tls;

import com.soldanor.io.socket.SocketTransport;
import com.soldanor.net.nio.ByteCounter;
import com.soldanor.net.server.ChannelError;
import com.soldanor.net.server.CloseReason;
import com.soldanor.net.server.PooledBuffer;
import com.soldanor.net.server.SocketConnection;
import com.soldanor.net.server.session.SessionOptions;
import com.soldanor.util.ProtocolException;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * A TLS socket as the transport of a session: it owns the buffers and the selection state of its {@link TlsChannel},
 * and its connection reads and writes through it, after the handshake.
 */
public class TlsTransport extends SocketTransport implements BufferAllocator, HandshakeState {

    private final TlsChannel tls;
    private boolean paused;
    private int interestOps = SelectionKey.OP_READ;
    /** The application data that the channel unwraps, and the data it reads from the socket, being filled. */
    private ByteBuffer appIn;
    private ByteBuffer netIn;

    public TlsTransport(SocketChannel channel, InetAddress address, int port, SessionOptions options) throws IOException {
        super(channel);
        this.tls = TlsChannel.create(channel, address, port, options.needClientAuth, options.wantClientAuth,
            options.useSessionTickets, options.sslContext, this);
    }

    @Override
    public ByteBuffer allocateNetIn(int size) {
        return this.netIn = ByteBuffer.allocate(size);
    }

    @Override
    public ByteBuffer allocateNetOut(int size) {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.flip();
        return buffer;
    }

    @Override
    public ByteBuffer allocateAppIn(int size) {
        return this.appIn = ByteBuffer.allocate(size);
    }

    @Override
    public ByteBuffer resizeAppIn(ByteBuffer buffer, int size) {
        return this.appIn = resize(buffer, size);
    }

    @Override
    public ByteBuffer resizeNetIn(ByteBuffer buffer, int size) {
        return this.netIn = resize(buffer, size);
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

    @Override
    public SocketConnection connect(PooledBuffer spare) {
        if (spare != null) {
            // what was read after a PROXY header starts the handshake
            this.netIn.put(spare.buffer());
            spare.release();
        }
        return new SocketConnection(this.channel, null) {

            @Override
            public boolean isEncrypted() {
                return true;
            }

            /** Goes on with the handshake while it lasts; then reads and unwraps, and hands on what was unwrapped. */
            @Override
            protected ReadState readInto(PooledBuffer target, ByteCounter count) throws IOException {
                try {
                    if (!tls.doHandshake(TlsTransport.this, count, false, false)) {
                        return ResultFactory.readState(false, false, interestOps == SelectionKey.OP_WRITE, false);
                    }
                    if (tls.read(false, true, count, false) < 0) {
                        throw new EOFException("TLS session closed by " + describe());
                    }
                } catch (IOException e) {
                    this.lastError = CloseReason.fromException(e);
                    this.failed = true;
                    throw e;
                }
                appIn.flip();
                ByteBuffer taken = appIn.slice();
                taken.limit(Math.min(taken.remaining(), target.buffer().remaining()));
                target.buffer().put(taken);
                appIn.position(appIn.position() + taken.limit());
                appIn.compact();
                return ResultFactory.readState(false, true, false, false);
            }

            @Override
            public WriteResult write(ByteBuffer buffer, ByteCounter count) throws IOException {
                try {
                    return ResultFactory.ofWrite(tls.write(buffer, count, false), false, false, false);
                } catch (IOException e) {
                    this.lastError = CloseReason.fromException(e);
                    this.writeFailed = true;
                    throw e;
                }
            }

            /** Tells the client that the session ends, then closes the socket. */
            @Override
            public void close(boolean force, ChannelError lastError) throws IOException, ProtocolException {
                try {
                    if (!force) {
                        tls.closeOutbound();
                    }
                } finally {
                    super.close(force, lastError);
                }
            }
        };
    }
}
