package com.soldanor.protocol.transfer;

/**
 * Thrown when the data of a request cannot be transferred to or from the client.
 */
public class TransferException extends Exception {

    public TransferException(String message) {
        super(message);
    }
}
