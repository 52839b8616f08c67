package com.soldanor.protocol;

import com.soldanor.session.MirroredItem;
import com.soldanor.session.SessionContext;
import com.soldanor.util.TextLine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a control request, the session item it names, and the client it came from.
 */
public class RequestHeaders {

    private final Map<String, TextLine> values;
    private final SessionContext context;
    private final Source source;

    public RequestHeaders(Map<String, TextLine> values, SessionContext context, String client) {
        this.values = new LinkedHashMap<>(values);
        this.context = context;
        this.source = new Source(client);
    }

    /** Returns the named parameter, or null when the request does not have it. */
    public TextLine line(String name) {
        return values.get(name);
    }

    public boolean has(String name) {
        return values.containsKey(name);
    }

    public SessionContext context() {
        return context;
    }

    /** Returns the item mirrored onto its own value. */
    public MirroredItem mirror(SessionContext item) {
        return new MirroredItem(item, item.value);
    }

    public Source source() {
        return source;
    }

    /** The client a request came from. */
    public static final class Source {

        private final String client;

        Source(String client) {
            this.client = client;
        }

        public String describe() {
            return client;
        }
    }
}
