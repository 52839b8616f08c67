package com.soldanor.net.server;

/**
 * Listens to the stream of a session handle.
 */
public interface StreamListener {
}
