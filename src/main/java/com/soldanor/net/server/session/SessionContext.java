/*
 * Gathers what a new session starts with and fixes its transport once, in the constructor. All
 * fields are public and final, so the values are set for the session's whole life. Only the
 * transport sits behind a getter, and it is picked from the listener's session options rather than
 * passed in.
 */
package com.soldanor.net.server.session;

import com.soldanor.io.socket.SocketTransport;
import com.soldanor.io.socket.Transport;
import com.soldanor.net.server.PooledBuffer;
import com.soldanor.net.server.tls.TlsTransport;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.channels.SocketChannel;
import java.util.Map;

/**
 * What a new session starts with: its socket and transport, the client's address, the bytes
 * already read, its buffer sizes and its listener's session parameters.
 */
public class SessionContext {

    public final SocketChannel channel;
    public final InetAddress clientAddress;
    public final int clientPort;
    public final PooledBuffer spare;
    public final int inputSize;
    public final int outputSize;
    public final Map<String, String> params;
    private final Transport transport;

    public SessionContext(SocketChannel channel, InetAddress clientAddress, int clientPort, PooledBuffer spare,
            int inputSize, int outputSize, Map<String, String> params, SessionOptions options) throws IOException {
        this.channel = channel;
        this.clientAddress = clientAddress;
        this.clientPort = clientPort;
        this.spare = spare;
        this.inputSize = inputSize;
        this.outputSize = outputSize;
        this.params = params;
        // A non-null SSL context in the options means TLS. The TLS transport builds its TLS
        // channel in its own constructor, so setup failures reach the caller as the IOException
        // declared here.
        this.transport = options.sslContext != null
            ? new TlsTransport(channel, clientAddress, clientPort, options) : new SocketTransport(channel);
    }

    public Transport getTransport() {
        return this.transport;
    }
}
