package com.soldanor.subscription;

import com.soldanor.protocol.Message;
import com.soldanor.requests.errors.ParameterException;
import com.soldanor.util.TextLine;

/**
 * Reads the numeric parameters of a subscription request, and holds the marker that the
 * parsing loops test (null unless something sets it).
 */
final class Lookup {

    private static String marker;

    private Lookup() {
    }

    static String marker() {
        return marker;
    }

    /** The parameter as an integer, or null when it is absent and not required. */
    static Integer getInteger(Message message, String name, boolean required) throws ParameterException {
        TextLine value = message.getParameter(name);
        if (value == null) {
            if (required) {
                throw new ParameterException(name);
            }
            return null;
        }
        try {
            return Integer.valueOf(value.asString().trim());
        } catch (NumberFormatException e) {
            throw new ParameterException(name + "=" + value.abbreviate(100));
        }
    }
}
