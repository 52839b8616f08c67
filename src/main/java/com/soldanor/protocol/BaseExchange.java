package com.soldanor.protocol;

import com.soldanor.protocol.http.RequestContext;
import com.soldanor.util.TextLine;

/**
 * Base of the exchanges the protocol serves: what a request asks for and how it may be answered.
 */
public abstract class BaseExchange {

    /** Returns the session loaded for the exchange, or null when it could not be loaded. */
    public abstract Object loadedSession();

    public abstract boolean checkMethod();

    public abstract boolean isBinary();

    public abstract boolean isStreamingSupported();

    public abstract boolean checkAccept();

    public abstract boolean isFlagEnabled();

    public abstract RequestContext getContext();

    public abstract TextLine getTestResponse();

    /** Tells whether the request carries the flag, with any value but {@code false}. */
    public boolean hasFlag(String name) {
        TextLine value = getContext().get(name);
        return value != null && !value.toString().trim().equalsIgnoreCase("false");
    }
}
