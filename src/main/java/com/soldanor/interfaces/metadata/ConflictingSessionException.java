package com.soldanor.interfaces.metadata;

/**
 * The metadata provider refused a new session because it conflicts with an open one, which it
 * names so that the server can close it.
 */
public class ConflictingSessionException extends CreditsException {

    private final String conflictingSessionId;

    public ConflictingSessionException(int clientErrorCode, String message, String clientErrorMsg,
            String conflictingSessionId) {
        super(clientErrorCode, message, clientErrorMsg);
        this.conflictingSessionId = conflictingSessionId;
    }

    public String getConflictingSessionID() {
        return conflictingSessionId;
    }
}
