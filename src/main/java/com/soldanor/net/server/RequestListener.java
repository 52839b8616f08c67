package com.soldanor.net.server;

/**
 * Is told when a request submitted to a connection has been served.
 */
public interface RequestListener {
}
