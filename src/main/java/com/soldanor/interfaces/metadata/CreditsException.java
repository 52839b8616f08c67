package com.soldanor.interfaces.metadata;

/**
 * The metadata provider refused a request for lack of credits, with the error code and message
 * that the client is sent.
 */
public class CreditsException extends Exception {

    private final int clientErrorCode;
    private final String clientErrorMsg;

    public CreditsException(int clientErrorCode, String message, String clientErrorMsg) {
        super(message);
        this.clientErrorCode = clientErrorCode;
        this.clientErrorMsg = clientErrorMsg;
    }

    public int getClientErrorCode() {
        return clientErrorCode;
    }

    public String getClientErrorMsg() {
        return clientErrorMsg;
    }
}
