package com.soldanor.recovery;

/**
 * Thrown when the recovery of a client's stream is given up.
 */
public class RecoveryAbortedException extends Exception {

    public RecoveryAbortedException(String message) {
        super(message);
    }
}
