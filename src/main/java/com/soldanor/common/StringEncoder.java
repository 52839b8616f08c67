package com.soldanor.common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives each name a short code, the same every time, and turns the code back into the name.
 */
public class StringEncoder {

    private final ConcurrentHashMap<String, String> codes = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> names = new ConcurrentHashMap<>();

    public String encode(String name) {
        return codes.computeIfAbsent(name, n -> {
            synchronized (names) {
                String code = Integer.toString(names.size() + 1, Character.MAX_RADIX);
                names.put(code, n);
                return code;
            }
        });
    }

    /** The name of a code, or the text itself when it is no code of this encoder. */
    public String decode(String code) {
        String name = names.get(code);
        return name != null ? name : code;
    }
}
