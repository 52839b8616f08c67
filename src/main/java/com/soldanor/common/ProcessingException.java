package com.soldanor.common;

import com.soldanor.core.ServerException;

/**
 * A session request could not be processed and no answer could carry the failure to the client.
 */
public class ProcessingException extends ServerException {

    public ProcessingException(String message, boolean expected) {
        super(message, expected);
    }
}
