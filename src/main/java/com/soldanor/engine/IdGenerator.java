package com.soldanor.engine;

import com.soldanor.logging.events.LogContext;

import java.security.SecureRandom;

/**
 * Makes session ids: a prefix and a number of random letters and digits; and tells whether an id is one of them.
 */
public class IdGenerator {

    private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private final SecureRandom random = new SecureRandom();
    private final String prefix;
    private final int length;

    public IdGenerator(String prefix, int length) {
        this.prefix = prefix;
        this.length = length;
    }

    public String nextId() {
        StringBuilder id = new StringBuilder(prefix);
        for (int i = 0; i < length; i++) {
            id.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return id.toString();
    }

    /** Whether the id has the form of the ids made here; the log is the one of the request that names it. */
    public boolean isValidId(String id, LogContext log) {
        if (id == null || id.length() != prefix.length() + length || !id.startsWith(prefix)) {
            return false;
        }
        for (int i = prefix.length(); i < id.length(); i++) {
            if (CHARS.indexOf(id.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }
}
