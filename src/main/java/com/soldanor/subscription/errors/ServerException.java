package com.soldanor.subscription.errors;

import com.soldanor.engine.sequencing.CloseReason;
import com.soldanor.error.ServerErrorException;

/**
 * The server cannot keep or open a session; the reason is given to the session it closes.
 */
public class ServerException extends ServerErrorException {

    private final CloseReason closeReason;

    public ServerException(String message, CloseReason closeReason) {
        super(message);
        this.closeReason = closeReason;
    }

    public CloseReason getCloseReason() {
        return closeReason;
    }
}
