package com.soldanor.common;

/**
 * Constants shared by the request handlers.
 */
public final class Constants {

    /** The default priority of a handler event. */
    public static final int DEFAULT = 0;

    private Constants() {
    }
}
