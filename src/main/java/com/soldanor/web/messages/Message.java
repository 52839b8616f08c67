package com.soldanor.web.messages;

import com.soldanor.common.Severity;
import com.soldanor.scheduling.Log;

/**
 * A message reported to the client of an exchange, with the executor of the session it concerns.
 */
public class Message {

    private final Log log;
    private final boolean internal;
    private final Severity severity;
    private final String text;

    public Message(Log log, boolean internal, Severity severity, String text) {
        this.log = log;
        this.internal = internal;
        this.severity = severity;
        this.text = text;
    }

    @Override
    public String toString() {
        return severity + (internal ? " (internal) " : " ") + text;
    }
}
