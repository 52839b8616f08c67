/*
 * Serves one accepted connection on a pool thread. At debug level it logs how long after the
 * accept the task started, then hands the channel to the acceptor's connection handling. A
 * RejectedException from that handling is logged at info level, the channel is closed, and the Hub
 * is told that a connection of this listener closed.
 */
package com.soldanor.net.server;

import com.soldanor.core.Hub;
import com.soldanor.init.Logger;
import com.soldanor.net.response.RejectedException;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * Serves an accepted connection on a pool thread, where its PROXY header may be waited for.
 */
public class ConnectionTask implements Runnable {

    private final SocketAcceptor acceptor;
    private final long acceptTime;
    private final String name;
    private final SocketChannel channel;
    private final Logger log;

    public ConnectionTask(SocketAcceptor acceptor, long acceptTime, String name, SocketChannel channel, Logger log) {
        this.acceptor = acceptor;
        this.acceptTime = acceptTime;
        this.name = name;
        this.channel = channel;
        this.log = log;
    }

    @Override
    public void run() {
        if (this.log.isDebugEnabled()) {
            this.log.debug(this.name + " started " + (Hub.instance.timestamp() - this.acceptTime) + " ms after the accept");
        }
        try {
            SocketAcceptor.handleConnectionOf(this.acceptor, this.channel, this.log);
        } catch (RejectedException e) {
            this.log.info(e.getMessage());
            try {
                this.channel.close();
            } catch (IOException ee) {
                this.log.traceFailure(this.name, ee);
            }
            // This runs even when closing the channel failed, since that failure is only traced.
            Hub.instance.channelClosed(this.acceptor.config);
        }
    }
}
