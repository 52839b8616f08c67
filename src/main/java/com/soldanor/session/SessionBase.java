package com.soldanor.session;

import com.soldanor.common.DecodeException;
import com.soldanor.common.FormatException;
import com.soldanor.protocol.ProtocolConfig;
import com.soldanor.util.TextLine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * What the session classes share: their state, and reading the values that requests carry.
 */
public abstract class SessionBase {

    public abstract SessionState getSessionState();

    /** The decoded value of a parameter of a form-encoded line ({@code a=1&b=2}), or null when it is not there. */
    protected static String getParameter(TextLine parameters, String name) throws FormatException {
        String value = valueOf(TextLine.asString(parameters), '&', name);
        try {
            return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new FormatException(name + ": " + e.getMessage());
        }
    }

    /** The value of a field of a header line ({@code a=1; b=2}), or null when it is not there. */
    public static String headerValue(TextLine line, String name) {
        String value = valueOf(TextLine.asString(line), ';', name);
        return value == null ? null : value.trim();
    }

    /** Decodes an id that a client sent URL-encoded in the given charset. */
    public static String decodeId(TextLine id, String charset) throws DecodeException {
        try {
            return URLDecoder.decode(TextLine.asString(id), charset);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            throw new DecodeException(e.getMessage());
        }
    }

    /** Gives the protocol configuration the parameters that the data adapter sets. */
    protected static void applyAdapterInfo(ProtocolConfig config, Map<String, String> parameters) {
        config.apply(parameters);
    }

    private static String valueOf(String text, char separator, String name) {
        if (text == null) {
            return null;
        }
        for (String field : text.split(String.valueOf(separator))) {
            int eq = field.indexOf('=');
            if (eq >= 0 && field.substring(0, eq).trim().equals(name)) {
                return field.substring(eq + 1);
            }
        }
        return null;
    }
}
