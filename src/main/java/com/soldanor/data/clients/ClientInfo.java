package com.soldanor.data.clients;

/**
 * The client of a session, as far as monitoring tells clients apart.
 */
public interface ClientInfo {

    boolean isSecure();
}
