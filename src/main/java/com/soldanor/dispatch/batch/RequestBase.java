package com.soldanor.dispatch.batch;

import com.soldanor.core.ResponseWriter;
import com.soldanor.core.scheduling.Log;
import com.soldanor.session.RequestException;

import java.util.function.IntFunction;

/**
 * A batch of item requests: it builds the request of each index and tells whether the response to it is accepted;
 * {@code E} is what a failed request is reported with.
 */
public abstract class RequestBase<E extends Exception> {

    protected final int count;
    protected final ResponseWriter writer;
    protected final String requestType;

    public RequestBase(int count, ResponseWriter writer, String requestType) {
        this.count = count;
        this.writer = writer;
        this.requestType = requestType;
    }

    public abstract Log buildRequest(int index);

    public abstract boolean accepts(int index, Response response) throws RequestException, E;

    /** Hands the request of each index, in turn, the response to it; returns how many were accepted. */
    public int run(IntFunction<Response> responses) throws RequestException, E {
        int accepted = 0;
        for (int i = 0; i < count; i++) {
            if (accepts(i, responses.apply(i))) {
                accepted++;
            }
        }
        return accepted;
    }
}
