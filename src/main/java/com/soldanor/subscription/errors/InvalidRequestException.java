package com.soldanor.subscription.errors;

import com.soldanor.request.validation.InvalidParameterException;

/**
 * A session request names something that cannot be, such as a malformed session id.
 */
public class InvalidRequestException extends InvalidParameterException {

    public InvalidRequestException(String message) {
        super(message);
    }
}
