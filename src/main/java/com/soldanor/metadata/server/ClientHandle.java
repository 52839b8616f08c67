package com.soldanor.metadata.server;

/**
 * A client of a session, which is given the handle of each item it gets.
 */
public interface ClientHandle {

    void attach(Object handle);
}
