package com.soldanor.net.server;

/**
 * Thrown when a listener can no longer accept connections.
 */
public class AcceptException extends Exception {

    private static final long serialVersionUID = 1L;

    public AcceptException(String acceptorName) {
        super("Listener " + acceptorName + " stopped accepting");
    }
}
