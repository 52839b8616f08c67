package com.soldanor.net.nio;

import com.soldanor.net.server.CloseReason;

import java.net.Socket;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

/**
 * The handler attached to a selection key of a {@link SocketPoller}: it serves one connection.
 */
public interface ChannelHandler {

    boolean isIdle(long now);

    Socket getSocket();

    void fail(CloseReason reason);

    void close(CloseReason reason, boolean force);

    Object getTarget();

    void detach(SelectionKey key);

    boolean register(Selector selector, int operations) throws ClosedChannelException;

    boolean isActive();

    boolean isFailed();

    boolean isRegular();
}
