/*
 * Adapts a SocketChannel to Transport. connect wraps the channel, together with bytes already
 * read, into a SocketConnection. The apply methods set socket options directly on the channel.
 * Buffer-size failures surface unchecked, while keep-alive failures surface as the checked
 * exception that Transport declares.
 */
package com.soldanor.io.socket;

import com.soldanor.net.server.PooledBuffer;
import com.soldanor.net.server.SocketConnection;
import jdk.net.ExtendedSocketOptions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.StandardSocketOptions;
import java.nio.channels.SocketChannel;

/**
 * A plain TCP socket as the transport of a session.
 */
public class SocketTransport implements Transport {

    protected final SocketChannel channel;

    public SocketTransport(SocketChannel channel) {
        this.channel = channel;
    }

    @Override
    public SocketConnection connect(PooledBuffer spare) {
        return new SocketConnection(this.channel, spare);
    }

    @Override
    public void applySendBufferSize(Integer size) {
        try {
            // The IOException is wrapped in UncheckedIOException because this method declares no
            // checked exception.
            this.channel.setOption(StandardSocketOptions.SO_SNDBUF, size);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void applyReceiveBufferSize(Integer size) {
        try {
            this.channel.setOption(StandardSocketOptions.SO_RCVBUF, size);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void applyKeepAliveIdle(Integer seconds) throws NoSuchMethodException {
        try {
            // Keep-alive is switched on first, since the idle time only matters when probes are
            // enabled. If the next line fails, keep-alive stays on.
            this.channel.setOption(StandardSocketOptions.SO_KEEPALIVE, true);
            // TCP_KEEPIDLE is a JDK extended option, and a platform that lacks it throws
            // UnsupportedOperationException, which is caught below.
            this.channel.setOption(ExtendedSocketOptions.TCP_KEEPIDLE, seconds);
        } catch (IOException | UnsupportedOperationException e) {
            // Both kinds of failure become a NoSuchMethodException named after the option, with
            // the original exception kept as its cause.
            NoSuchMethodException refused = new NoSuchMethodException(String.valueOf(ExtendedSocketOptions.TCP_KEEPIDLE));
            refused.initCause(e);
            throw refused;
        }
    }
}
