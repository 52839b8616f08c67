package com.soldanor.protocol.errors;

import com.soldanor.requests.errors.ParameterException;

/**
 * A subscription request names something that does not exist, such as an unknown mode.
 */
public class InvalidRequestException extends ParameterException {

    public InvalidRequestException(String message) {
        super(message);
    }
}
