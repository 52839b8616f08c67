package com.soldanor.g;

/**
 * A status event that a data listener receives; a data control sends it on as a status.
 */
public class q extends com.soldanor.e.g {

    public q(String message) {
        super(message);
    }
}
