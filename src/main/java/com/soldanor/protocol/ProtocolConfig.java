package com.soldanor.protocol;

import java.util.Map;

/**
 * The protocol settings of a session's environment, such as whether every request is acknowledged.
 */
public class ProtocolConfig {

    /** The adapter parameter that sets {@link #alwaysAck()}. */
    public static final String ALWAYS_ACK = "alwaysAck";

    private volatile boolean alwaysAck;

    public ProtocolConfig(boolean alwaysAck) {
        this.alwaysAck = alwaysAck;
    }

    /** Tells whether every request is acknowledged, even when the client does not ask for it. */
    public boolean alwaysAck() {
        return alwaysAck;
    }

    /** Adjusts the settings to the parameters the data adapter gives. */
    public void apply(Map<String, String> parameters) {
        String value = parameters.get(ALWAYS_ACK);
        if (value != null) {
            alwaysAck = Boolean.parseBoolean(value.trim());
        }
    }
}
