package com.soldanor.session;

import com.soldanor.core.Item;
import com.soldanor.net.Registry;
import com.soldanor.session.control2.ContextRegistry;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binds each session request, by its id, to the session context it was made in, for as long as the request's id
 * is in use; the item each context names is known, under the context's name, until its session closes.
 */
public final class SessionBinder {

    private static final Map<String, SessionContext> contexts = Collections.synchronizedMap(new WeakHashMap<>());

    private SessionBinder() {
    }

    public static void bind(String requestId, SessionContext context) {
        contexts.put(requestId, context);
        if (context != null && context.name != null && context.value != null) {
            known().put(context.name, context.value);
        }
    }

    /** Forgets the item of the context of a session that closed. */
    public static void release(SessionContext context) {
        if (context != null && context.name != null && context.value != null) {
            known().remove(context.name, context.value);
        }
    }

    private static Map<String, Item> known() {
        return Registry.getInstance(ContextRegistry.class).cache;
    }
}
