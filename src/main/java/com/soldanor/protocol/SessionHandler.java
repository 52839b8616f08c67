package com.soldanor.protocol;

import com.soldanor.session.HandlingContext;

import java.util.Map;

/**
 * The session that protocol request handlers serve, and the settings it answers a request with.
 */
public class SessionHandler {

    private final Context context;

    public SessionHandler(Map<String, String> settings) {
        this.context = new Context(settings);
    }

    static Context contextOf(SessionHandler handler) {
        return handler.context;
    }

    /** Writes the settings to the request's output, one {@code name=value} line each. */
    static void apply(HandlingContext util, Context context, Map<String, String> settings) {
        StringBuilder lines = new StringBuilder();
        synchronized (context) {
            settings.forEach((name, value) -> lines.append(name).append('=').append(value).append("\r\n"));
        }
        util.output.accept(lines.toString().toCharArray());
    }

    /** What a session's handlers share: its settings. */
    static final class Context {

        final Map<String, String> settings;

        Context(Map<String, String> settings) {
            this.settings = settings;
        }
    }
}
