package com.soldanor.session;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binds each session request, by its id, to the session context it was made in, for as long as the request's id
 * is in use.
 */
public final class SessionBinder {

    private static final Map<String, SessionContext> contexts = Collections.synchronizedMap(new WeakHashMap<>());

    private SessionBinder() {
    }

    public static void bind(String requestId, SessionContext context) {
        contexts.put(requestId, context);
    }
}
