package com.soldanor.session;

/**
 * A request was given up because its failure could not be answered to the client.
 */
public class RequestAbortedException extends RequestException {

    public RequestAbortedException(RequestException cause) {
        super(cause.getMessage());
        initCause(cause);
    }
}
