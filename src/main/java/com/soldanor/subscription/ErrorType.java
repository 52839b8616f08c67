/*
 * Named reasons a request or item was refused, each shared constant with a count of one; only
 * skippedRange makes instances with other counts, telling how many consecutive requests were
 * skipped. Subclasses such as ErrorCode set name and count through the protected constructor.
 * toString prints the bare name for a count of one and name(count) otherwise.
 */
package com.soldanor.subscription;

/**
 * Why a request or an item was refused; a skipped range also tells how many requests it covers.
 */
public class ErrorType {

    public static final ErrorType OUTDATED = new ErrorType("OUTDATED", 1);
    public static final ErrorType DUPLICATE = new ErrorType("DUPLICATE", 1);
    public static final ErrorType SKIPPED = new ErrorType("SKIPPED", 1);
    public static final ErrorType BAD_MODE = new ErrorType("BAD_MODE", 1);
    public static final ErrorType BAD_ARGUMENT = new ErrorType("BAD_ARGUMENT", 1);
    public static final ErrorType NOT_FOUND = new ErrorType("NOT_FOUND", 1);
    public static final ErrorType UPDATES_REJECTED = new ErrorType("UPDATES_REJECTED", 1);
    public static final ErrorType CONTROL_FAILED = new ErrorType("CONTROL_FAILED", 1);
    public static final ErrorType SUBSCRIPTION_FAILED = new ErrorType("SUBSCRIPTION_FAILED", 1);
    public static final ErrorType INVALID_REQUEST = new ErrorType("INVALID_REQUEST", 1);
    public static final ErrorType MALFORMED_REQUEST = new ErrorType("MALFORMED_REQUEST", 1);
    public static final ErrorType REQUEST_FAILED = new ErrorType("REQUEST_FAILED", 1);
    public static final ErrorType POST_DISABLED = new ErrorType("POST_DISABLED", 1);

    private final String name;
    private final int count;

    protected ErrorType(String name, int count) {
        this.name = name;
        this.count = count;
    }

    /** A run of {@code gap} consecutive requests that were skipped. */
    public static ErrorType skippedRange(int gap) {
        // A gap of one returns the SKIPPED constant itself, so identity comparisons with it hold;
        // any other gap, e.g. 3, builds a new instance printing SKIPPED(3), and, with no equals
        // override, two such instances are never identical.
        return gap == 1 ? SKIPPED : new ErrorType(SKIPPED.name, gap);
    }

    public String name() {
        return name;
    }

    /** How many requests the error covers. */
    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return count == 1 ? name : name + "(" + count + ")";
    }
}
