package com.soldanor.metadata.binding;

/**
 * The request a table was subscribed in, as it is told to the metadata provider.
 */
public final class RequestContext {

    public final String requestId;

    public RequestContext(String requestId) {
        this.requestId = requestId;
    }
}
