package com.soldanor.buffer;

/**
 * What a {@link BaseHandler} serves: the connection of one client.
 */
public interface Session {
}
