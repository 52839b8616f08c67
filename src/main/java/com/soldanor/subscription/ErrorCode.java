package com.soldanor.subscription;

/**
 * An error sent back to the client that opens a stream, with the message that goes with it.
 */
public class ErrorCode extends ErrorType {

    public static final ErrorCode DUPLICATE = new ErrorCode("DUPLICATE", "DUPLICATE");
    public static final ErrorCode REFUSED = new ErrorCode("REFUSED", "REFUSED");
    public static final ErrorCode UNAUTHORIZED = new ErrorCode("UNAUTHORIZED", "UNAUTHORIZED");
    public static final ErrorCode UNAVAILABLE = new ErrorCode("UNAVAILABLE", "UNAVAILABLE");
    public static final ErrorCode SETUP_FAILED = new ErrorCode("SETUP_FAILED", "SETUP_FAILED");
    public static final ErrorCode SESSION_LOST = new ErrorCode("SESSION_LOST", "SESSION_LOST");

    public final String message;

    private ErrorCode(String name, String message) {
        super(name, 1);
        this.message = message;
    }

    /** The code as it is reported. */
    public ErrorCode code() {
        return this;
    }

    /** The same code, with the message of the failure that caused it. */
    public ErrorCode withCause(Throwable cause) {
        return new ErrorCode(name(), cause.getMessage() != null ? cause.getMessage() : message);
    }
}
