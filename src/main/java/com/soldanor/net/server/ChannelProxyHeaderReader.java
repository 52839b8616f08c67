package com.soldanor.net.server;

import com.soldanor.init.Logger;
import com.soldanor.net.response.ProxyHeaderReader;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * Reads the PROXY header in front of a connection that a listener accepted, logging on the connection's log.
 */
public class ChannelProxyHeaderReader extends ProxyHeaderReader {

    public ChannelProxyHeaderReader(SocketAcceptor acceptor, SocketChannel channel, Logger log, Logger connectionLog) throws IOException {
        super(channel, connectionLog);
    }
}
