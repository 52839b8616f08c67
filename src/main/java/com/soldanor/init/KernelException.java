package com.soldanor.init;

/**
 * A failure of the server's core while it serves a request.
 */
public class KernelException extends BaseException {

    public KernelException(String message) {
        super(message);
    }
}
