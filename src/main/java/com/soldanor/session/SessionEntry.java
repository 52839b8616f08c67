package com.soldanor.session;

/**
 * The entry of a session that answers one request on a client connection.
 */
public interface SessionEntry {
}
