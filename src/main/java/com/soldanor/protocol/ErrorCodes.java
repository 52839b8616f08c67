/*
 * Holds the int codes for refused subscriptions. The ten codes run from 20 to 29 in order.
 */
package com.soldanor.protocol;

/**
 * The codes sent to the client when a subscription is refused.
 */
public final class ErrorCodes {

    public static final int MODE_NOT_ALLOWED = 20;
    public static final int ITEMS_REJECTED = 21;
    public static final int SCHEMA_ITEMS_REJECTED = 22;
    public static final int SCHEMA_REJECTED = 23;
    public static final int MODE_REJECTED = 24;
    public static final int FILTER_REJECTED = 25;
    public static final int FREQUENCY_CONFLICT = 26;
    public static final int SOURCE_FREQUENCY_CONFLICT = 27;
    public static final int KEY_FIELD_MISSING = 28;
    public static final int COMMAND_FIELD_MISSING = 29;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ErrorCodes() {
    }
}
