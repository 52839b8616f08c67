package com.soldanor.streaming.server;

/**
 * The server connection a client's session state is kept for (session.ClientState).
 */
public interface Connection {
}
