package com.soldanor.streaming.server;

/**
 * The server connection that a client's session state is kept for.
 */
public interface Connection {
}
