package com.soldanor.net.server;

/**
 * The settings of a connection that a {@link ConnectionHandler} serves.
 */
public interface ChannelConfig {

    /** Whether the connection has been handed on and may no longer be used from here. */
    boolean isLocked();
}
