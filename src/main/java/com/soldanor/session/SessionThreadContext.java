package com.soldanor.session;

/**
 * The id of the session that the current thread works for, while it does.
 */
final class SessionThreadContext {

    private static final ThreadLocal<String> current = new ThreadLocal<>();

    private SessionThreadContext() {
    }

    static void enter(String sessionId) {
        current.set(sessionId);
    }

    static void exit(String sessionId) {
        current.remove();
    }
}
