package com.soldanor.net.server;

/**
 * A request submitted to a connection, waiting to be served.
 */
public interface PendingRequest {
}
