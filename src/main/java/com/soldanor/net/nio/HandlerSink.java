package com.soldanor.net.nio;

/**
 * Receives the targets of the handlers that a {@link SocketPoller} drops.
 */
public interface HandlerSink {

    void release(Object target);
}
