package com.soldanor.net.server;

/**
 * An HTTP request received on a connection.
 */
public interface Request {
}
