package com.soldanor.io.socket;

import com.soldanor.net.server.PooledBuffer;
import com.soldanor.net.server.SocketConnection;

/**
 * The socket that a session runs over, with the options that its listener sets on it.
 */
public interface Transport {

    /** The connection that reads and writes through this socket, starting with the bytes already read. */
    SocketConnection connect(PooledBuffer spare);

    /** Sets the socket's send buffer size. */
    void applySendBufferSize(Integer size);

    /** Sets the socket's receive buffer size. */
    void applyReceiveBufferSize(Integer size);

    /** Sets the TCP keep-alive idle time, in seconds; the cause tells why the system refused it. */
    void applyKeepAliveIdle(Integer seconds) throws NoSuchMethodException;
}
