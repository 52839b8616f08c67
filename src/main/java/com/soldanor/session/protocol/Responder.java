package com.soldanor.session.protocol;

import com.soldanor.subscription.ErrorCode;

/**
 * Sends the answer to a session request.
 */
public interface Responder {

    /** Sends an error; false when it could not be sent. */
    boolean sendError(ErrorCode code, String message);

    void sendFailure(ErrorCode code, String message);

    void sendResponse(String response);

    void sendRejection(boolean rejected);
}
