package com.soldanor.net.server;

/**
 * The options of a connection that sinks write to.
 */
public interface ConnectionOptions {
}
