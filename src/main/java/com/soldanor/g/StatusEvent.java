package com.soldanor.g;

/**
 * A status event that a data listener receives; a data control sends it on as a status.
 */
public class StatusEvent extends com.soldanor.e.TransportException {

    public StatusEvent(String message) {
        super(message);
    }
}
