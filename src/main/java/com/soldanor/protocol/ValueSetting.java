package com.soldanor.protocol;

import com.soldanor.init.EncodingException;
import com.soldanor.init.FormatException;
import com.soldanor.init.Logger;
import com.soldanor.net.server.Notifier;
import com.soldanor.session.control.StateQuery;
import com.soldanor.util.ParseError;
import com.soldanor.util.TextLine;

/**
 * A typed protocol setting: a name and a value decoded from its configured literal, which is
 * given only to the reads it is meant for.
 */
public abstract class ValueSetting<T> {

    private final String name;
    private final T value;
    private final boolean async;
    private final String summary;

    protected ValueSetting(String name, String literal, boolean async, String summary) throws SetupException {
        this.name = name;
        this.async = async;
        this.summary = summary;
        try {
            this.value = literal == null ? null : decode(literal);
        } catch (FormatException | EncodingException e) {
            throw new SetupException(name + ": " + e.getMessage());
        }
    }

    /** Reads a value of this setting from a line of request text. */
    protected abstract T readValue(TextLine line) throws ParseError;

    /** Decodes a value of this setting from its encoded text. */
    protected abstract T decode(String text) throws FormatException, EncodingException;

    /**
     * Returns the value for a read made on the asynchronous path or not; an asynchronous
     * setting gives nothing to the other reads.
     */
    public T evaluate(boolean asyncRead, DataProvider dataProvider, Notifier notifier, ProviderRegistry registry,
            StateQuery state, Logger log) {
        if (async && !asyncRead) {
            if (log != null && log.isDebugEnabled()) {
                log.debug(name + (summary == null ? "" : " (" + summary + ")") + " is only read asynchronously");
            }
            return null;
        }
        return value;
    }
}
