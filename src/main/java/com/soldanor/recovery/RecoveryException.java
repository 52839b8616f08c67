package com.soldanor.recovery;

import com.soldanor.recovery.code.RecoveryCode;

/**
 * Thrown when a client's stream cannot be recovered; tells the code, and the stream concerned.
 */
public class RecoveryException extends Exception {

    public final int code;
    public final String stream;
    private final String response;

    public RecoveryException(int code, String message, String stream) {
        this(code, message, stream, null);
    }

    public RecoveryException(int code, String message, String stream, String response) {
        super(message);
        this.code = code;
        this.stream = stream;
        this.response = response;
    }

    public boolean isRejected() {
        return code == RecoveryCode.REJECTED.value();
    }

    public String details() {
        return getMessage() + " (" + code + ", " + stream + ")";
    }

    /** Whether a response of its own is sent to the client. */
    public boolean hasResponse() {
        return response != null;
    }

    public String response() {
        return response;
    }
}
